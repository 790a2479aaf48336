package ValdeRo;

/**
 * The data types of SQL literals ({@link DataType} under the name that THIS_MONTH uses).
 */
public final class DataTypes {

	private DataTypes() {
	}

	/** A date and time literal. */
	public static final DataType DATETIME = DataType.DATETIME;
}
