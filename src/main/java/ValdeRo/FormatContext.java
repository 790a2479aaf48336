package ValdeRo;

/**
 * What an aggregate writes values to text with: the converter of the connection (its date and
 * number formats), or the default one.
 */
public class FormatContext {

	private final TypeConverter formatter;

	/**
	 * Creates the context.
	 *
	 * @param formatter the converter of the connection, or null for the default one
	 */
	public FormatContext(TypeConverter formatter) {
		this.formatter = formatter;
	}

	/**
	 * Returns the converter that writes values as text.
	 *
	 * @param connection true for the converter of the connection, false for the default one
	 */
	public TypeConverter getFormatter(boolean connection) {
		return connection && formatter != null ? formatter : TypeConverter.DEFAULT;
	}
}
