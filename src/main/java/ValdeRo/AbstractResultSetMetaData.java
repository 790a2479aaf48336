package ValdeRo;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The JDBC metadata of a result's columns, read from the columns that the engine describes
 * (ColumnSpec): name, type, size and flags. Columns count from 1, as JDBC counts them.
 */
public abstract class AbstractResultSetMetaData implements ResultSetMetaData
{
	/** The engine side of the connection. */
	protected final ConnectionInitializer connInitializer;
	/** The columns of the result. */
	protected final ColumnSpec[] columns;
	/** The statement that the result comes from, or null. */
	protected final ColumnDefault columnDefault;

	/**
	 * Describes the columns of a result.
	 *
	 * @param columnDefault the parsed statement that the result comes from, or null
	 */
	protected AbstractResultSetMetaData(ConnectionInitializer connInitializer, ColumnSpec[] columns, ColumnDefault columnDefault) throws SQLException
	{
		this.connInitializer = connInitializer;
		this.columns = columns == null ? new ColumnSpec[0] : columns;
		this.columnDefault = columnDefault;
	}

	/**
	 * Returns a column.
	 *
	 * @throws SQLException (07009) for an index out of range
	 */
	protected ColumnSpec column(int column) throws SQLException
	{
		if (column < 1 || column > columns.length)
		{
			throw new SQLException("The column index " + column + " is out of range: the result has " + columns.length + " columns.", "07009");
		}
		return columns[column - 1];
	}

	public int getColumnCount() { return columns.length; }
	public String getColumnLabel(int column) throws SQLException { return column(column).getName(); }
	public String getColumnName(int column) throws SQLException { return column(column).getName(); }
	public int getColumnType(int column) throws SQLException { return column(column).getType(); }
	public int getPrecision(int column) throws SQLException { return column(column).getSize(); }
	public int getScale(int column) throws SQLException { return column(column).getDigits(); }
	public int isNullable(int column) throws SQLException { return column(column).getNullable(); }
	public boolean isAutoIncrement(int column) throws SQLException { return column(column).isAutoIncrement(); }
	public boolean isCaseSensitive(int column) throws SQLException { return column(column).isCaseSensitive(); }
	public boolean isSearchable(int column) throws SQLException { return column(column).isSearchable(); }
	public boolean isCurrency(int column) throws SQLException { return column(column).isCurrency(); }
	public boolean isSigned(int column) throws SQLException { return column(column).isSigned(); }
	public boolean isReadOnly(int column) throws SQLException { return column(column).isReadOnly(); }
	public boolean isWritable(int column) throws SQLException { return !column(column).isReadOnly(); }
	public boolean isDefinitelyWritable(int column) throws SQLException { return false; }
	public String getTableName(int column) throws SQLException { return text(column(column).getTable()); }
	public String getSchemaName(int column) throws SQLException { return text(column(column).getSchema()); }
	public String getCatalogName(int column) throws SQLException { return text(column(column).getCatalog()); }

	private static String text(String value)
	{
		return value == null ? "" : value;
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException
	{
		ColumnSpec c = column(column);
		return c.getDisplaySize() > 0 ? c.getDisplaySize() : c.getSize();
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException
	{
		ColumnSpec c = column(column);
		if (c.getDataTypeName() != null)
		{
			return c.getDataTypeName();
		}
		try
		{
			return JDBCType.valueOf(c.getType()).getName();
		}
		catch (IllegalArgumentException e)
		{
			return JDBCType.OTHER.getName();
		}
	}

	@Override
	public String getColumnClassName(int column) throws SQLException
	{
		return ColumnInfo.classNameOf(getColumnType(column));
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
		{
			return iface.cast(this);
		}
		throw new SQLException("The metadata is no " + iface.getName() + ".", "HY000");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}
}
