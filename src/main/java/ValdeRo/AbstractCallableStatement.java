package ValdeRo;

import java.io.Reader;
import java.io.StringReader;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The JDBC callable statement of the driver: {call p(?, ?)} and {? = call f(?)} run as the
 * statement factory's procedure call (PostgreSQL's CALL, or a query of the function). IN values
 * are set as on a prepared statement; an OUT or INOUT parameter is registered, and its value is
 * read from the row that the call gives back (the INOUT and OUT values of a procedure, the value
 * of a function), in the order of the OUT parameters. A call with no OUT parameter gives its rows
 * as a result set. Parameters are named as the procedure declares them in the catalog.
 */
public abstract class AbstractCallableStatement extends AbstractPreparedStatement implements CallableStatement
{
	private static final Pattern CALL = Pattern.compile("(?is)^\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+([^\\s(}]+)");

	/** Whether the text is {? = call f(...)}: the first parameter is the function's value. */
	private final boolean returnsValue;
	/** The name of the procedure, as written (schema.name or name). */
	private final String procedure;
	private Object[] outValues;
	private boolean wasNull;
	private CachedTable declared;

	/**
	 * Creates a callable statement for a call.
	 *
	 * @throws SQLException (08003) when the connection is closed
	 */
	protected AbstractCallableStatement(String sql, ConnectionInitializer connInitializer, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		super(KIND_CALLABLE, sql, connInitializer, resultSetType, resultSetConcurrency, resultSetHoldability);
		Matcher m = CALL.matcher(sql);
		boolean call = m.find();
		this.returnsValue = call && m.group(1) != null;
		this.procedure = call ? m.group(2) : null;
	}

	@Override
	protected ColumnEntry set(int parameterIndex, int sqlType, Object value) throws SQLException
	{
		ColumnEntry entry = super.set(parameterIndex, sqlType, value);
		if (entry.getDirection() == ColumnEntry.OUTPUT)
		{
			entry.setDirection(ColumnEntry.INPUT_OUTPUT);
		}
		return entry;
	}

	/** The values that the call runs with: the function's value of {? = call} is no marker of it. */
	@Override
	protected ColumnList values()
	{
		ColumnList values = super.values();
		if (returnsValue && !values.isEmpty())
		{
			values.remove(0);
		}
		return values;
	}

	private boolean isOut(int index)
	{
		ColumnEntry p = parameters.get(index);
		return p != null && p.getDirection() != ColumnEntry.INPUT;
	}

	@Override
	public boolean execute() throws SQLException
	{
		boolean rows = super.execute();
		outValues = null;
		List<Integer> outs = new ArrayList<Integer>();
		for (int i = 0; i < parameters.size(); i++)
		{
			if (isOut(i))
			{
				outs.add(i);
			}
		}
		if (outs.isEmpty())
		{
			return rows;
		}
		outValues = new Object[parameters.size()];
		ResultSet row = getResultSet();
		if (row != null && row.next())
		{
			for (int i = 0; i < outs.size() && i < row.getMetaData().getColumnCount(); i++)
			{
				outValues[outs.get(i)] = row.getObject(i + 1);
			}
		}
		clearResults();
		return false;
	}

	@Override
	protected ResultSet createResultSet(Connection2 result) throws SQLException
	{
		return connInitializer.getClassFactory().createSPResultSet(result, connInitializer);
	}

	/**
	 * Reads the value of an OUT parameter, converted to a java.sql.Types code.
	 *
	 * @throws SQLException (07009) for a parameter that is not registered as OUT; (HY010)
	 *         before the call ran
	 */
	protected Object out(int parameterIndex, int sqlType) throws SQLException
	{
		checkOpen();
		if (parameterIndex < 1 || parameterIndex > parameters.size() || !isOut(parameterIndex - 1))
		{
			throw new SQLException("The parameter " + parameterIndex + " is not registered as an OUT parameter.", "07009");
		}
		if (outValues == null)
		{
			throw new SQLException("The call has not run: its OUT values are not known.", "HY010");
		}
		try
		{
			Object v = ViewExecutor.convert(outValues[parameterIndex - 1], sqlType);
			wasNull = v == null;
			return v;
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
	}

	@Override
	public boolean wasNull() throws SQLException
	{
		checkOpen();
		return wasNull;
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
	{
		ColumnEntry old = parameterIndex >= 1 && parameterIndex <= parameters.size() ? parameters.get(parameterIndex - 1) : null;
		ColumnEntry entry = set(parameterIndex, sqlType, old == null ? null : old.getValue());
		entry.setDirection(old != null && old.getDirection() != ColumnEntry.OUTPUT ? ColumnEntry.INPUT_OUTPUT : ColumnEntry.OUTPUT);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
	{
		registerOutParameter(parameterIndex, sqlType);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
	{
		registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * Returns the parameters that the procedure declares, read from the catalog once: their names
	 * and types, in their order.
	 */
	protected CachedTable getDeclared() throws SQLException
	{
		if (declared == null)
		{
			declared = new CachedTable();
			if (procedure != null)
			{
				int dot = procedure.lastIndexOf('.');
				try
				{
					for (ColumnDescriptor d : connInitializer.getDataSource().getColumnDescriptors(null,
							dot < 0 ? null : procedure.substring(0, dot), procedure.substring(dot + 1)))
					{
						declared.add(new ColumnSpec(d.getRemarks(), d.getDecimalDigits(), 0));
					}
				}
				catch (Exception e)
				{
					throw connInitializer.error(e);
				}
			}
		}
		return declared;
	}

	/**
	 * Returns the index of a parameter by the name that the procedure declares for it.
	 *
	 * @throws SQLException (07009) for a name that the procedure does not declare
	 */
	protected int indexOf(String parameterName) throws SQLException
	{
		String name = parameterName.startsWith("@") ? parameterName.substring(1) : parameterName;
		int index = getDeclared().findColumn(name, null);
		if (index < 0)
		{
			index = getDeclared().findColumn("@" + name, null);
		}
		if (index < 0)
		{
			throw new SQLException("The procedure " + procedure + " has no parameter " + parameterName + ".", "07009");
		}
		return index + (returnsValue ? 2 : 1);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		checkOpen();
		return connInitializer.getClassFactory().createCallableParameterMetaData(new CallableParameterInfo(parameters, getDeclared()));
	}

	public String getString(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.VARCHAR);
		return v == null ? null : (String) v;
	}

	public boolean getBoolean(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.BOOLEAN);
		return v == null ? false : (Boolean) v;
	}

	public byte getByte(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.TINYINT);
		return v == null ? 0 : ((Number) v).byteValue();
	}

	public short getShort(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.SMALLINT);
		return v == null ? 0 : ((Number) v).shortValue();
	}

	public int getInt(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.INTEGER);
		return v == null ? 0 : ((Number) v).intValue();
	}

	public long getLong(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.BIGINT);
		return v == null ? 0 : ((Number) v).longValue();
	}

	public float getFloat(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.REAL);
		return v == null ? 0 : ((Number) v).floatValue();
	}

	public double getDouble(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.DOUBLE);
		return v == null ? 0 : ((Number) v).doubleValue();
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.NUMERIC);
		return v == null ? null : (BigDecimal) v;
	}

	public byte[] getBytes(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.VARBINARY);
		return v == null ? null : (byte[]) v;
	}

	public Date getDate(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.DATE);
		return v == null ? null : (Date) v;
	}

	public Time getTime(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.TIME);
		return v == null ? null : (Time) v;
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException
	{
		Object v = out(parameterIndex, Types.TIMESTAMP);
		return v == null ? null : (Timestamp) v;
	}

	public Object getObject(int parameterIndex) throws SQLException
	{
		ColumnEntry p = parameterIndex >= 1 && parameterIndex <= parameters.size() ? parameters.get(parameterIndex - 1) : null;
		return out(parameterIndex, p == null || p.getType() == null ? Types.OTHER : p.getType());
	}
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException { return getObject(parameterIndex); }
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { return type.cast(getObject(parameterIndex)); }
	@Deprecated
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException { BigDecimal v = getBigDecimal(parameterIndex); return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP); }
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException { return getDate(parameterIndex); }
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException { return getTime(parameterIndex); }
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException { return getTimestamp(parameterIndex); }
	public String getNString(int parameterIndex) throws SQLException { return getString(parameterIndex); }
	public Reader getCharacterStream(int parameterIndex) throws SQLException { String v = getString(parameterIndex); return v == null ? null : new StringReader(v); }
	public Reader getNCharacterStream(int parameterIndex) throws SQLException { return getCharacterStream(parameterIndex); }

	@Override
	public URL getURL(int parameterIndex) throws SQLException
	{
		String v = getString(parameterIndex);
		try
		{
			return v == null ? null : new URL(v);
		}
		catch (java.net.MalformedURLException e)
		{
			throw new SQLException("The value of parameter " + parameterIndex + " is no URL: " + v, "22018", e);
		}
	}

	private static SQLException noLob(String kind)
	{
		return new SQLFeatureNotSupportedException("PostgreSQL's values are read as values, not as " + kind + " locators.", "0A000");
	}

	public Ref getRef(int parameterIndex) throws SQLException { throw noLob("REF"); }
	public Blob getBlob(int parameterIndex) throws SQLException { throw noLob("BLOB"); }
	public Clob getClob(int parameterIndex) throws SQLException { throw noLob("CLOB"); }
	public NClob getNClob(int parameterIndex) throws SQLException { throw noLob("NCLOB"); }
	public Array getArray(int parameterIndex) throws SQLException { throw noLob("ARRAY"); }
	public RowId getRowId(int parameterIndex) throws SQLException { throw noLob("ROWID"); }
	public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw noLob("SQLXML"); }

	public Array getArray(String parameterName) throws SQLException { return getArray(indexOf(parameterName)); }
	public BigDecimal getBigDecimal(String parameterName) throws SQLException { return getBigDecimal(indexOf(parameterName)); }
	public Blob getBlob(String parameterName) throws SQLException { return getBlob(indexOf(parameterName)); }
	public boolean getBoolean(String parameterName) throws SQLException { return getBoolean(indexOf(parameterName)); }
	public byte getByte(String parameterName) throws SQLException { return getByte(indexOf(parameterName)); }
	public byte[] getBytes(String parameterName) throws SQLException { return getBytes(indexOf(parameterName)); }
	public Reader getCharacterStream(String parameterName) throws SQLException { return getCharacterStream(indexOf(parameterName)); }
	public Clob getClob(String parameterName) throws SQLException { return getClob(indexOf(parameterName)); }
	public Date getDate(String parameterName, Calendar x1) throws SQLException { return getDate(indexOf(parameterName), x1); }
	public Date getDate(String parameterName) throws SQLException { return getDate(indexOf(parameterName)); }
	public double getDouble(String parameterName) throws SQLException { return getDouble(indexOf(parameterName)); }
	public float getFloat(String parameterName) throws SQLException { return getFloat(indexOf(parameterName)); }
	public int getInt(String parameterName) throws SQLException { return getInt(indexOf(parameterName)); }
	public long getLong(String parameterName) throws SQLException { return getLong(indexOf(parameterName)); }
	public Reader getNCharacterStream(String parameterName) throws SQLException { return getNCharacterStream(indexOf(parameterName)); }
	public NClob getNClob(String parameterName) throws SQLException { return getNClob(indexOf(parameterName)); }
	public String getNString(String parameterName) throws SQLException { return getNString(indexOf(parameterName)); }
	public <T> T getObject(String parameterName, Class<T> x1) throws SQLException { return getObject(indexOf(parameterName), x1); }
	public Object getObject(String parameterName, Map<String, Class<?>> x1) throws SQLException { return getObject(indexOf(parameterName), x1); }
	public Object getObject(String parameterName) throws SQLException { return getObject(indexOf(parameterName)); }
	public Ref getRef(String parameterName) throws SQLException { return getRef(indexOf(parameterName)); }
	public RowId getRowId(String parameterName) throws SQLException { return getRowId(indexOf(parameterName)); }
	public SQLXML getSQLXML(String parameterName) throws SQLException { return getSQLXML(indexOf(parameterName)); }
	public short getShort(String parameterName) throws SQLException { return getShort(indexOf(parameterName)); }
	public String getString(String parameterName) throws SQLException { return getString(indexOf(parameterName)); }
	public Time getTime(String parameterName, Calendar x1) throws SQLException { return getTime(indexOf(parameterName), x1); }
	public Time getTime(String parameterName) throws SQLException { return getTime(indexOf(parameterName)); }
	public Timestamp getTimestamp(String parameterName, Calendar x1) throws SQLException { return getTimestamp(indexOf(parameterName), x1); }
	public Timestamp getTimestamp(String parameterName) throws SQLException { return getTimestamp(indexOf(parameterName)); }
	public URL getURL(String parameterName) throws SQLException { return getURL(indexOf(parameterName)); }
	public void registerOutParameter(String parameterName, int x1, String x2) throws SQLException { registerOutParameter(indexOf(parameterName), x1, x2); }
	public void registerOutParameter(String parameterName, int x1, int x2) throws SQLException { registerOutParameter(indexOf(parameterName), x1, x2); }
	public void registerOutParameter(String parameterName, int x1) throws SQLException { registerOutParameter(indexOf(parameterName), x1); }
	public void setAsciiStream(String parameterName, InputStream x1, int x2) throws SQLException { setAsciiStream(indexOf(parameterName), x1, x2); }
	public void setAsciiStream(String parameterName, InputStream x1, long x2) throws SQLException { setAsciiStream(indexOf(parameterName), x1, x2); }
	public void setAsciiStream(String parameterName, InputStream x1) throws SQLException { setAsciiStream(indexOf(parameterName), x1); }
	public void setBigDecimal(String parameterName, BigDecimal x1) throws SQLException { setBigDecimal(indexOf(parameterName), x1); }
	public void setBinaryStream(String parameterName, InputStream x1, int x2) throws SQLException { setBinaryStream(indexOf(parameterName), x1, x2); }
	public void setBinaryStream(String parameterName, InputStream x1, long x2) throws SQLException { setBinaryStream(indexOf(parameterName), x1, x2); }
	public void setBinaryStream(String parameterName, InputStream x1) throws SQLException { setBinaryStream(indexOf(parameterName), x1); }
	public void setBlob(String parameterName, InputStream x1, long x2) throws SQLException { setBlob(indexOf(parameterName), x1, x2); }
	public void setBlob(String parameterName, InputStream x1) throws SQLException { setBlob(indexOf(parameterName), x1); }
	public void setBlob(String parameterName, Blob x1) throws SQLException { setBlob(indexOf(parameterName), x1); }
	public void setBoolean(String parameterName, boolean x1) throws SQLException { setBoolean(indexOf(parameterName), x1); }
	public void setByte(String parameterName, byte x1) throws SQLException { setByte(indexOf(parameterName), x1); }
	public void setBytes(String parameterName, byte[] x1) throws SQLException { setBytes(indexOf(parameterName), x1); }
	public void setCharacterStream(String parameterName, Reader x1, int x2) throws SQLException { setCharacterStream(indexOf(parameterName), x1, x2); }
	public void setCharacterStream(String parameterName, Reader x1, long x2) throws SQLException { setCharacterStream(indexOf(parameterName), x1, x2); }
	public void setCharacterStream(String parameterName, Reader x1) throws SQLException { setCharacterStream(indexOf(parameterName), x1); }
	public void setClob(String parameterName, Reader x1, long x2) throws SQLException { setClob(indexOf(parameterName), x1, x2); }
	public void setClob(String parameterName, Reader x1) throws SQLException { setClob(indexOf(parameterName), x1); }
	public void setClob(String parameterName, Clob x1) throws SQLException { setClob(indexOf(parameterName), x1); }
	public void setDate(String parameterName, Date x1, Calendar x2) throws SQLException { setDate(indexOf(parameterName), x1, x2); }
	public void setDate(String parameterName, Date x1) throws SQLException { setDate(indexOf(parameterName), x1); }
	public void setDouble(String parameterName, double x1) throws SQLException { setDouble(indexOf(parameterName), x1); }
	public void setFloat(String parameterName, float x1) throws SQLException { setFloat(indexOf(parameterName), x1); }
	public void setInt(String parameterName, int x1) throws SQLException { setInt(indexOf(parameterName), x1); }
	public void setLong(String parameterName, long x1) throws SQLException { setLong(indexOf(parameterName), x1); }
	public void setNCharacterStream(String parameterName, Reader x1, long x2) throws SQLException { setNCharacterStream(indexOf(parameterName), x1, x2); }
	public void setNCharacterStream(String parameterName, Reader x1) throws SQLException { setNCharacterStream(indexOf(parameterName), x1); }
	public void setNClob(String parameterName, Reader x1, long x2) throws SQLException { setNClob(indexOf(parameterName), x1, x2); }
	public void setNClob(String parameterName, Reader x1) throws SQLException { setNClob(indexOf(parameterName), x1); }
	public void setNClob(String parameterName, NClob x1) throws SQLException { setNClob(indexOf(parameterName), x1); }
	public void setNString(String parameterName, String x1) throws SQLException { setNString(indexOf(parameterName), x1); }
	public void setNull(String parameterName, int x1, String x2) throws SQLException { setNull(indexOf(parameterName), x1, x2); }
	public void setNull(String parameterName, int x1) throws SQLException { setNull(indexOf(parameterName), x1); }
	public void setObject(String parameterName, Object x1, int x2, int x3) throws SQLException { setObject(indexOf(parameterName), x1, x2, x3); }
	public void setObject(String parameterName, Object x1, int x2) throws SQLException { setObject(indexOf(parameterName), x1, x2); }
	public void setObject(String parameterName, Object x1) throws SQLException { setObject(indexOf(parameterName), x1); }
	public void setRowId(String parameterName, RowId x1) throws SQLException { setRowId(indexOf(parameterName), x1); }
	public void setSQLXML(String parameterName, SQLXML x1) throws SQLException { setSQLXML(indexOf(parameterName), x1); }
	public void setShort(String parameterName, short x1) throws SQLException { setShort(indexOf(parameterName), x1); }
	public void setString(String parameterName, String x1) throws SQLException { setString(indexOf(parameterName), x1); }
	public void setTime(String parameterName, Time x1, Calendar x2) throws SQLException { setTime(indexOf(parameterName), x1, x2); }
	public void setTime(String parameterName, Time x1) throws SQLException { setTime(indexOf(parameterName), x1); }
	public void setTimestamp(String parameterName, Timestamp x1, Calendar x2) throws SQLException { setTimestamp(indexOf(parameterName), x1, x2); }
	public void setTimestamp(String parameterName, Timestamp x1) throws SQLException { setTimestamp(indexOf(parameterName), x1); }
	public void setURL(String parameterName, URL x1) throws SQLException { setURL(indexOf(parameterName), x1); }
}
