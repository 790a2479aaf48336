package ValdeRo;

import java.sql.Types;

/**
 * The type of a literal value in a SQL statement (a string, a number, a date and time, a boolean
 * or NULL), with the java.sql.Types code it maps to. The shared instances are compared with ==.
 */
public class DataType {

	/** The NULL literal. */
	public static final DataType NULL = new DataType("NULL", Types.NULL);

	/** A string literal. */
	public static final DataType STRING = new DataType("STRING", Types.VARCHAR);

	/** A numeric literal. */
	public static final DataType NUMBER = new DataType("NUMBER", Types.NUMERIC);

	/** A date and time literal. */
	public static final DataType DATETIME = new DataType("DATETIME", Types.TIMESTAMP);

	/** A boolean literal. */
	public static final DataType BOOLEAN = new DataType("BOOLEAN", Types.BOOLEAN);

	private final String name;
	private final int sqlType;

	/**
	 * Creates a type of no particular kind (java.sql.Types.OTHER), for subclasses.
	 */
	protected DataType() {
		this("OTHER", Types.OTHER);
	}

	/**
	 * Creates a type.
	 *
	 * @param name the name of the type
	 * @param sqlType the java.sql.Types code of the type
	 */
	protected DataType(String name, int sqlType) {
		this.name = name;
		this.sqlType = sqlType;
	}

	/**
	 * Returns the type that an untyped literal takes: a string.
	 */
	public static DataType defaultType() {
		return STRING;
	}

	/** Returns the name of the type. */
	public String getName() {
		return name;
	}

	/** Returns the java.sql.Types code of the type. */
	public int getSqlType() {
		return sqlType;
	}

	@Override
	public String toString() {
		return name;
	}
}
