package ValdeRo;

/**
 * The types of literals, under the name that the date range macros give them: the same types
 * as the constants of {@link DataType}.
 */
public final class LiteralType {

	/** A date and time literal. */
	public static final DataType DATETIME = DataType.DATETIME;

	private LiteralType() {
	}
}
