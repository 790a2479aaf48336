package ValdeRo;

import java.sql.JDBCType;

/**
 * The names of the SQL types that the engine writes for java.sql.Types codes.
 */
public class TypeRegistry {

	/**
	 * Returns the name of a java.sql.Types code (VARCHAR, INTEGER, TIMESTAMP...); VARCHAR for a
	 * code that JDBC does not know.
	 *
	 * @param sqlType the java.sql.Types code
	 */
	public String getTypeName(int sqlType) {
		try {
			return JDBCType.valueOf(sqlType).getName();
		} catch (IllegalArgumentException e) {
			return JDBCType.VARCHAR.getName();
		}
	}
}
