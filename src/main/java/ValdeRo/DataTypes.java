package ValdeRo;

/**
 * The SQL data types under the name some literals give them (see {@link DataType}).
 */
public final class DataTypes {

	/** A date and time. */
	public static final DataType DATETIME = DataType.DATETIME;

	private DataTypes() {
	}
}
