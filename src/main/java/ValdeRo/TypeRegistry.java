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

	/**
	 * Returns the definition of a type named as JDBC names it (VARCHAR, INTEGER, ...), or null
	 * for a name JDBC does not know.
	 *
	 * @param name the name of the type
	 */
	public TypeDefinition findType(String name) {
		if (name == null) {
			return null;
		}
		for (JDBCType type : JDBCType.values()) {
			if (type.getName().equalsIgnoreCase(name)) {
				return new TypeDefinition(type.getName());
			}
		}
		return null;
	}
}
