package ValdeRo;

import java.sql.Types;

/**
 * Writes the MySQL column type of a java.sql.Types code, as SHOW COLUMNS and the column
 * metadata of the MySQL front end report it.
 */
final class MySqlTypeMapper {

	private MySqlTypeMapper() {
	}

	/**
	 * @param type        the java.sql.Types code
	 * @param size        the size of the column (characters, digits or bytes)
	 * @param nullable    the nullability (not part of the type's name)
	 * @param displaySize the display width of an integer
	 * @param withSize    whether the size is written, as "varchar(20)"
	 */
	static String toTypeName(int type, int size, int nullable, int displaySize, Boolean withSize) {
		switch (type) {
			case Types.BIT:
			case Types.BOOLEAN:
				return sized("tinyint", 1, withSize);
			case Types.TINYINT:
				return sized("tinyint", displaySize, withSize);
			case Types.SMALLINT:
				return sized("smallint", displaySize, withSize);
			case Types.INTEGER:
				return sized("int", displaySize, withSize);
			case Types.BIGINT:
				return sized("bigint", displaySize, withSize);
			case Types.REAL:
				return "float";
			case Types.FLOAT:
			case Types.DOUBLE:
				return "double";
			case Types.NUMERIC:
			case Types.DECIMAL:
				return sized("decimal", size, withSize);
			case Types.CHAR:
			case Types.NCHAR:
				return sized("char", size, withSize);
			case Types.BINARY:
				return sized("binary", size, withSize);
			case Types.VARBINARY:
				return sized("varbinary", size, withSize);
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return "longblob";
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
			case Types.NCLOB:
				return "longtext";
			case Types.DATE:
				return "date";
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE:
				return "time";
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return "datetime";
			default:
				return sized("varchar", size, withSize);
		}
	}

	private static String sized(String name, int size, Boolean withSize) {
		return Boolean.TRUE.equals(withSize) && size > 0 ? name + "(" + size + ")" : name;
	}

	/** The MySQL column type of a java.sql.Types code, with its size (same as toTypeName). */
	static String definitionOf(int type, int size, int nullable, int displaySize, Boolean withSize) {
		return toTypeName(type, size, nullable, displaySize, withSize);
	}

	/**
	 * The MySQL column type of a java.sql.Types code, with the size and display width in
	 * {@code sizes} where they are above 0.
	 */
	static String nameOf(int type, int[] sizes) {
		return toTypeName(type, sizes[0], 1, sizes[1], Boolean.TRUE);
	}
}
