package ValdeRo;

import java.sql.JDBCType;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * The JDBC metadata of a statement's parameters: the type and mode of the values given (the
 * ColumnEntry parameter list), and the size and nullability of the column of the same name in
 * the table that they are bound to, where one is known. Parameters count from 1.
 */
public abstract class ParameterMetaDataBase implements ParameterMetaData
{
	/** The parameters given, by index from 0 (null where none is). */
	protected final List<ColumnEntry> parameters;
	/** The columns that the parameters stand for, or null. */
	protected final CachedTable columns;

	/**
	 * @param parameters the parameters given
	 * @param columns the columns that the parameters stand for (by name, else by position), or null
	 */
	protected ParameterMetaDataBase(List<ColumnEntry> parameters, CachedTable columns) throws SQLException
	{
		this.parameters = parameters;
		this.columns = columns;
	}

	/**
	 * Returns a parameter, or null where none is given.
	 *
	 * @throws SQLException (07009) for an index out of range
	 */
	protected ColumnEntry parameter(int param) throws SQLException
	{
		if (param < 1 || param > getParameterCount())
		{
			throw new SQLException("The parameter index " + param + " is out of range: the statement has " + getParameterCount() + " parameters.", "07009");
		}
		return param <= parameters.size() ? parameters.get(param - 1) : null;
	}

	/** Returns the column that a parameter stands for, or null. */
	protected ColumnSpec column(int param) throws SQLException
	{
		ColumnEntry p = parameter(param);
		if (columns == null)
		{
			return null;
		}
		int index = p == null ? -1 : columns.findColumn(p.getName(), null);
		if (index < 0 && param <= columns.size())
		{
			index = param - 1;
		}
		return index < 0 ? null : columns.getColumns()[index];
	}

	@Override
	public int getParameterCount() throws SQLException
	{
		return Math.max(parameters.size(), columns == null ? 0 : columns.size());
	}

	@Override
	public int getParameterType(int param) throws SQLException
	{
		ColumnEntry p = parameter(param);
		if (p != null && p.getType() != null && p.getType() != Types.NULL)
		{
			return p.getType();
		}
		ColumnSpec c = column(param);
		return c != null ? c.getType() : Types.VARCHAR;
	}

	@Override
	public String getParameterTypeName(int param) throws SQLException
	{
		ColumnSpec c = column(param);
		if (c != null && c.getDataTypeName() != null)
		{
			return c.getDataTypeName();
		}
		return JDBCType.valueOf(getParameterType(param)).getName();
	}

	@Override
	public String getParameterClassName(int param) throws SQLException
	{
		return ColumnInfo.classNameOf(getParameterType(param));
	}

	@Override
	public int getParameterMode(int param) throws SQLException
	{
		ColumnEntry p = parameter(param);
		int direction = p == null ? ColumnEntry.INPUT : p.getDirection();
		return direction == ColumnEntry.OUTPUT ? parameterModeOut
				: direction == ColumnEntry.INPUT_OUTPUT ? parameterModeInOut : parameterModeIn;
	}

	@Override
	public int isNullable(int param) throws SQLException
	{
		ColumnSpec c = column(param);
		return c == null ? parameterNullableUnknown : c.getNullable();
	}

	@Override
	public int getPrecision(int param) throws SQLException
	{
		ColumnSpec c = column(param);
		return c == null ? 0 : c.getSize();
	}

	@Override
	public int getScale(int param) throws SQLException
	{
		ColumnSpec c = column(param);
		return c == null ? 0 : c.getDigits();
	}

	@Override
	public boolean isSigned(int param) throws SQLException
	{
		switch (getParameterType(param))
		{
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
				return true;
			default:
				return false;
		}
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
