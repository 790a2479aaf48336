package ValdeRo;

import java.sql.Types;

/**
 * Maps a java.sql.Types code to the name of the SQL type a table column of that type is
 * declared with.
 */
final class SqlTypeMapper {

	private SqlTypeMapper() {
	}

	/**
	 * Returns the SQL type name of a java.sql.Types code (VARCHAR for a code it does not know).
	 *
	 * @param type the java.sql.Types code
	 */
	public static String map(int type) {
		switch (type) {
		case Types.BIT:
		case Types.BOOLEAN:
			return "BOOLEAN";
		case Types.TINYINT:
			return "TINYINT";
		case Types.SMALLINT:
			return "SMALLINT";
		case Types.INTEGER:
			return "INTEGER";
		case Types.BIGINT:
			return "BIGINT";
		case Types.REAL:
			return "REAL";
		case Types.FLOAT:
			return "FLOAT";
		case Types.DOUBLE:
			return "DOUBLE";
		case Types.NUMERIC:
			return "NUMERIC";
		case Types.DECIMAL:
			return "DECIMAL";
		case Types.CHAR:
		case Types.NCHAR:
			return "CHAR";
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return "TEXT";
		case Types.DATE:
			return "DATE";
		case Types.TIME:
		case Types.TIME_WITH_TIMEZONE:
			return "TIME";
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return "TIMESTAMP";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return "BLOB";
		default:
			return "VARCHAR";
		}
	}
}
