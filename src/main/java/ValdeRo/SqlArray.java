package ValdeRo;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A JDBC array held in memory: the elements (Java values) and their SQL type.
 */
public class SqlArray implements Array {

	private final int baseType;
	private final String baseTypeName;
	private List<Object> values;

	/**
	 * Creates an array.
	 *
	 * @param baseType     the SQL type (java.sql.Types) of the elements
	 * @param baseTypeName the name of the type of the elements in the data source
	 * @param values       the elements
	 */
	public SqlArray(int baseType, String baseTypeName, List<Object> values) {
		this.baseType = baseType;
		this.baseTypeName = baseTypeName;
		this.values = values;
	}

	private List<Object> elements() throws SQLException {
		if (values == null) {
			throw new SQLException("The array has been freed.");
		}
		return values;
	}

	@Override
	public String getBaseTypeName() throws SQLException {
		return baseTypeName;
	}

	@Override
	public int getBaseType() throws SQLException {
		return baseType;
	}

	@Override
	public Object getArray() throws SQLException {
		return elements().toArray();
	}

	@Override
	public Object getArray(Map<String, Class<?>> map) throws SQLException {
		return getArray();
	}

	/** Returns count elements from index (1 for the first). */
	@Override
	public Object getArray(long index, int count) throws SQLException {
		List<Object> all = elements();
		if (index < 1 || count < 0 || index - 1 + count > all.size()) {
			throw new SQLException("The range " + index + ".." + (index - 1 + count) + " is outside the array of "
					+ all.size() + " elements.");
		}
		return all.subList((int) index - 1, (int) index - 1 + count).toArray();
	}

	@Override
	public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
		return getArray(index, count);
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		throw new SQLFeatureNotSupportedException("Array.getResultSet");
	}

	@Override
	public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
		return getResultSet();
	}

	@Override
	public ResultSet getResultSet(long index, int count) throws SQLException {
		return getResultSet();
	}

	@Override
	public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
		return getResultSet();
	}

	@Override
	public void free() throws SQLException {
		values = null;
	}

	@Override
	public String toString() {
		return values == null ? "{}" : new ArrayList<Object>(values).toString().replace('[', '{').replace(']', '}');
	}
}
