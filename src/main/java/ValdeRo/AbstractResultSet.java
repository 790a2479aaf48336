package ValdeRo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The JDBC result set of the driver: reads the rows of an engine result (a Connection2) forward
 * only and read only, its values converted by the result to the type that each getter asks.
 * Columns count from 1, as JDBC counts them; a label is found without regard to case.
 */
public abstract class AbstractResultSet implements ResultSet
{
	/** The engine result that the rows are read from. */
	protected final Connection2 result;
	/** The engine side of the connection. */
	protected final ConnectionInitializer connInitializer;
	/** The columns of the result. */
	protected final ColumnInfo[] columns;
	private Statement statement;
	private int maxRows;
	private int row;
	private boolean closed;
	private boolean wasNull;
	private SQLWarning warnings;

	/**
	 * Reads the rows of a result.
	 *
	 * @throws SQLException (08003) when the connection is closed
	 */
	protected AbstractResultSet(Connection2 result, ConnectionInitializer connInitializer) throws SQLException
	{
		this.result = result;
		this.connInitializer = connInitializer;
		try
		{
			ColumnInfo[] read = result.getColumns();
			this.columns = read == null ? new ColumnInfo[0] : read;
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
		connInitializer.register(this);
	}

	/**
	 * Sets the statement that made the result set, and the most rows that it reads (0 for all).
	 */
	public void setStatement(Statement statement, int maxRows)
	{
		this.statement = statement;
		this.maxRows = maxRows;
	}

	/** Fails when the result set or its connection is closed. */
	protected void checkOpen() throws SQLException
	{
		connInitializer.checkOpen();
		if (closed)
		{
			throw new SQLException("The result set is closed.", "24000");
		}
	}

	/**
	 * Reads a value of the current row, converted to a java.sql.Types code.
	 *
	 * @throws SQLException (07009) for a column out of range, (24000) before the first row
	 */
	protected Object value(int columnIndex, int sqlType) throws SQLException
	{
		checkOpen();
		if (columnIndex < 1 || columnIndex > columns.length)
		{
			throw new SQLException("The column index " + columnIndex + " is out of range: the result has " + columns.length + " columns.", "07009");
		}
		if (row == 0)
		{
			throw new SQLException("The result set is not on a row: call next() first.", "24000");
		}
		try
		{
			Object v = ViewExecutor.convert(result.getValueAt(columnIndex - 1, sqlType), sqlType);
			wasNull = v == null;
			return v;
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
	}

	private static SQLException readOnly()
	{
		return new SQLFeatureNotSupportedException("The result set is read only.", "0A000");
	}

	private static SQLException forwardOnly()
	{
		return new SQLException("The result set is forward only.", "24000");
	}

	@Override
	public boolean next() throws SQLException
	{
		checkOpen();
		if (maxRows > 0 && row >= maxRows)
		{
			return false;
		}
		try
		{
			if (result.next())
			{
				row++;
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
	}

	@Override
	public void close() throws SQLException
	{
		if (closed)
		{
			return;
		}
		closed = true;
		connInitializer.unregister(this);
		try
		{
			result.close();
		}
		catch (Exception e)
		{
			throw SqlExceptionTranslator.translate(e);
		}
	}

	@Override
	public boolean isClosed()
	{
		return closed;
	}

	@Override
	public boolean wasNull() throws SQLException
	{
		checkOpen();
		return wasNull;
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException
	{
		checkOpen();
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].getName() != null && columns[i].getName().equalsIgnoreCase(columnLabel))
			{
				return i + 1;
			}
		}
		throw new SQLException("The result has no column " + columnLabel + ".", "42S22");
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException
	{
		checkOpen();
		return connInitializer.getClassFactory().createResultSetMetaData(connInitializer, columns, null);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException
	{
		return value(columnIndex, columnIndex < 1 || columnIndex > columns.length ? Types.OTHER : columns[columnIndex - 1].getType());
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException
	{
		return getObject(findColumn(columnLabel));
	}

	/** The java.sql.Types code of each class that getObject(int, Class) reads a value as. */
	private static final Map<Class<?>, Integer> CLASS_TYPES = Map.ofEntries(Map.entry(String.class, Types.VARCHAR),
			Map.entry(Boolean.class, Types.BOOLEAN), Map.entry(Short.class, Types.SMALLINT), Map.entry(Integer.class, Types.INTEGER),
			Map.entry(Long.class, Types.BIGINT), Map.entry(Float.class, Types.REAL), Map.entry(Double.class, Types.DOUBLE),
			Map.entry(BigDecimal.class, Types.NUMERIC), Map.entry(Date.class, Types.DATE), Map.entry(Time.class, Types.TIME),
			Map.entry(Timestamp.class, Types.TIMESTAMP), Map.entry(byte[].class, Types.VARBINARY));

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		Integer sqlType = CLASS_TYPES.get(type);
		Object v = sqlType == null ? getObject(columnIndex) : value(columnIndex, sqlType);
		if (v != null && !type.isInstance(v))
		{
			throw new SQLException("The value of column " + columnIndex + " cannot be read as " + type.getName() + ".", "22018");
		}
		return type.cast(v);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		return getObject(findColumn(columnLabel), type);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
	{
		return getObject(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
	{
		return getObject(findColumn(columnLabel));
	}

	public String getString(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.VARCHAR);
		return v == null ? null : (String) v;
	}

	public String getString(String columnLabel) throws SQLException
	{
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.BOOLEAN);
		return v == null ? false : (Boolean) v;
	}

	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.TINYINT);
		return v == null ? 0 : ((Number) v).byteValue();
	}

	public byte getByte(String columnLabel) throws SQLException
	{
		return getByte(findColumn(columnLabel));
	}

	public short getShort(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.SMALLINT);
		return v == null ? 0 : ((Number) v).shortValue();
	}

	public short getShort(String columnLabel) throws SQLException
	{
		return getShort(findColumn(columnLabel));
	}

	public int getInt(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.INTEGER);
		return v == null ? 0 : ((Number) v).intValue();
	}

	public int getInt(String columnLabel) throws SQLException
	{
		return getInt(findColumn(columnLabel));
	}

	public long getLong(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.BIGINT);
		return v == null ? 0 : ((Number) v).longValue();
	}

	public long getLong(String columnLabel) throws SQLException
	{
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.REAL);
		return v == null ? 0 : ((Number) v).floatValue();
	}

	public float getFloat(String columnLabel) throws SQLException
	{
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.DOUBLE);
		return v == null ? 0 : ((Number) v).doubleValue();
	}

	public double getDouble(String columnLabel) throws SQLException
	{
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.NUMERIC);
		return v == null ? null : (BigDecimal) v;
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel));
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.VARBINARY);
		return v == null ? null : (byte[]) v;
	}

	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.DATE);
		return v == null ? null : (Date) v;
	}

	public Date getDate(String columnLabel) throws SQLException
	{
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.TIME);
		return v == null ? null : (Time) v;
	}

	public Time getTime(String columnLabel) throws SQLException
	{
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		Object v = value(columnIndex, Types.TIMESTAMP);
		return v == null ? null : (Timestamp) v;
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		BigDecimal v = getBigDecimal(columnIndex);
		return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException { return getDate(columnIndex); }
	public Date getDate(String columnLabel, Calendar cal) throws SQLException { return getDate(columnLabel); }
	public Time getTime(int columnIndex, Calendar cal) throws SQLException { return getTime(columnIndex); }
	public Time getTime(String columnLabel, Calendar cal) throws SQLException { return getTime(columnLabel); }
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { return getTimestamp(columnIndex); }
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { return getTimestamp(columnLabel); }
	public String getNString(int columnIndex) throws SQLException { return getString(columnIndex); }
	public String getNString(String columnLabel) throws SQLException { return getString(columnLabel); }

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		String v = getString(columnIndex);
		return v == null ? null : new StringReader(v);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException { return getCharacterStream(findColumn(columnLabel)); }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { return getCharacterStream(columnIndex); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { return getCharacterStream(columnLabel); }

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		String v = getString(columnIndex);
		return v == null ? null : new ByteArrayInputStream(v.getBytes(StandardCharsets.US_ASCII));
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException { return getAsciiStream(findColumn(columnLabel)); }
	@Deprecated
	public InputStream getUnicodeStream(int columnIndex) throws SQLException { return getAsciiStream(columnIndex); }
	@Deprecated
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { return getAsciiStream(columnLabel); }

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		byte[] v = getBytes(columnIndex);
		return v == null ? null : new ByteArrayInputStream(v);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException { return getBinaryStream(findColumn(columnLabel)); }

	@Override
	public URL getURL(int columnIndex) throws SQLException
	{
		String v = getString(columnIndex);
		try
		{
			return v == null ? null : new URL(v);
		}
		catch (java.net.MalformedURLException e)
		{
			throw new SQLException("The value of column " + columnIndex + " is no URL: " + v, "22018", e);
		}
	}

	public URL getURL(String columnLabel) throws SQLException { return getURL(findColumn(columnLabel)); }

	private static SQLException noLob(String kind)
	{
		return new SQLFeatureNotSupportedException("PostgreSQL's values are read as values, not as " + kind + " locators.", "0A000");
	}

	public Ref getRef(int columnIndex) throws SQLException { throw noLob("REF"); }
	public Ref getRef(String columnLabel) throws SQLException { throw noLob("REF"); }
	public Blob getBlob(int columnIndex) throws SQLException { throw noLob("BLOB"); }
	public Blob getBlob(String columnLabel) throws SQLException { throw noLob("BLOB"); }
	public Clob getClob(int columnIndex) throws SQLException { throw noLob("CLOB"); }
	public Clob getClob(String columnLabel) throws SQLException { throw noLob("CLOB"); }
	public NClob getNClob(int columnIndex) throws SQLException { throw noLob("NCLOB"); }
	public NClob getNClob(String columnLabel) throws SQLException { throw noLob("NCLOB"); }
	public Array getArray(int columnIndex) throws SQLException { throw noLob("ARRAY"); }
	public Array getArray(String columnLabel) throws SQLException { throw noLob("ARRAY"); }
	public RowId getRowId(int columnIndex) throws SQLException { throw noLob("ROWID"); }
	public RowId getRowId(String columnLabel) throws SQLException { throw noLob("ROWID"); }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { throw noLob("SQLXML"); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { throw noLob("SQLXML"); }

	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		checkOpen();
		return warnings;
	}

	@Override
	public void clearWarnings() throws SQLException
	{
		warnings = null;
	}

	@Override
	public String getCursorName() throws SQLException
	{
		throw new SQLFeatureNotSupportedException("Positioned updates are not supported.", "0A000");
	}

	@Override
	public Statement getStatement() throws SQLException
	{
		return statement;
	}

	public boolean isBeforeFirst() throws SQLException { checkOpen(); return row == 0; }
	public boolean isFirst() throws SQLException { checkOpen(); return row == 1; }
	public int getRow() throws SQLException { checkOpen(); return row; }
	public boolean isAfterLast() throws SQLException { throw forwardOnly(); }
	public boolean isLast() throws SQLException { throw forwardOnly(); }
	public void beforeFirst() throws SQLException { throw forwardOnly(); }
	public void afterLast() throws SQLException { throw forwardOnly(); }
	public boolean first() throws SQLException { throw forwardOnly(); }
	public boolean last() throws SQLException { throw forwardOnly(); }
	public boolean absolute(int row) throws SQLException { throw forwardOnly(); }
	public boolean relative(int rows) throws SQLException { throw forwardOnly(); }
	public boolean previous() throws SQLException { throw forwardOnly(); }

	@Override
	public void setFetchDirection(int direction) throws SQLException
	{
		if (direction != FETCH_FORWARD)
		{
			throw forwardOnly();
		}
	}

	public int getFetchDirection() { return FETCH_FORWARD; }
	public void setFetchSize(int rows) throws SQLException { checkOpen(); }
	public int getFetchSize() { return 0; }
	public int getType() { return TYPE_FORWARD_ONLY; }
	public int getConcurrency() { return CONCUR_READ_ONLY; }
	public int getHoldability() { return CLOSE_CURSORS_AT_COMMIT; }
	public boolean rowUpdated() { return false; }
	public boolean rowInserted() { return false; }
	public boolean rowDeleted() { return false; }

	public void updateNull(int columnIndex) throws SQLException { throw readOnly(); }
	public void updateNull(String columnLabel) throws SQLException { throw readOnly(); }
	public void updateBoolean(int columnIndex, boolean x0) throws SQLException { throw readOnly(); }
	public void updateBoolean(String columnLabel, boolean x0) throws SQLException { throw readOnly(); }
	public void updateByte(int columnIndex, byte x0) throws SQLException { throw readOnly(); }
	public void updateByte(String columnLabel, byte x0) throws SQLException { throw readOnly(); }
	public void updateShort(int columnIndex, short x0) throws SQLException { throw readOnly(); }
	public void updateShort(String columnLabel, short x0) throws SQLException { throw readOnly(); }
	public void updateInt(int columnIndex, int x0) throws SQLException { throw readOnly(); }
	public void updateInt(String columnLabel, int x0) throws SQLException { throw readOnly(); }
	public void updateLong(int columnIndex, long x0) throws SQLException { throw readOnly(); }
	public void updateLong(String columnLabel, long x0) throws SQLException { throw readOnly(); }
	public void updateFloat(int columnIndex, float x0) throws SQLException { throw readOnly(); }
	public void updateFloat(String columnLabel, float x0) throws SQLException { throw readOnly(); }
	public void updateDouble(int columnIndex, double x0) throws SQLException { throw readOnly(); }
	public void updateDouble(String columnLabel, double x0) throws SQLException { throw readOnly(); }
	public void updateBigDecimal(int columnIndex, BigDecimal x0) throws SQLException { throw readOnly(); }
	public void updateBigDecimal(String columnLabel, BigDecimal x0) throws SQLException { throw readOnly(); }
	public void updateString(int columnIndex, String x0) throws SQLException { throw readOnly(); }
	public void updateString(String columnLabel, String x0) throws SQLException { throw readOnly(); }
	public void updateBytes(int columnIndex, byte[] x0) throws SQLException { throw readOnly(); }
	public void updateBytes(String columnLabel, byte[] x0) throws SQLException { throw readOnly(); }
	public void updateDate(int columnIndex, Date x0) throws SQLException { throw readOnly(); }
	public void updateDate(String columnLabel, Date x0) throws SQLException { throw readOnly(); }
	public void updateTime(int columnIndex, Time x0) throws SQLException { throw readOnly(); }
	public void updateTime(String columnLabel, Time x0) throws SQLException { throw readOnly(); }
	public void updateTimestamp(int columnIndex, Timestamp x0) throws SQLException { throw readOnly(); }
	public void updateTimestamp(String columnLabel, Timestamp x0) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int columnIndex, InputStream x0, int x1) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String columnLabel, InputStream x0, int x1) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int columnIndex, InputStream x0, int x1) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String columnLabel, InputStream x0, int x1) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int columnIndex, Reader x0, int x1) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String columnLabel, Reader x0, int x1) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int columnIndex, InputStream x0, long x1) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String columnLabel, InputStream x0, long x1) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int columnIndex, InputStream x0, long x1) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String columnLabel, InputStream x0, long x1) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int columnIndex, Reader x0, long x1) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String columnLabel, Reader x0, long x1) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(int columnIndex, InputStream x0) throws SQLException { throw readOnly(); }
	public void updateAsciiStream(String columnLabel, InputStream x0) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(int columnIndex, InputStream x0) throws SQLException { throw readOnly(); }
	public void updateBinaryStream(String columnLabel, InputStream x0) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(int columnIndex, Reader x0) throws SQLException { throw readOnly(); }
	public void updateCharacterStream(String columnLabel, Reader x0) throws SQLException { throw readOnly(); }
	public void updateObject(int columnIndex, Object x0, int x1) throws SQLException { throw readOnly(); }
	public void updateObject(String columnLabel, Object x0, int x1) throws SQLException { throw readOnly(); }
	public void updateObject(int columnIndex, Object x0) throws SQLException { throw readOnly(); }
	public void updateObject(String columnLabel, Object x0) throws SQLException { throw readOnly(); }
	public void updateRef(int columnIndex, Ref x0) throws SQLException { throw readOnly(); }
	public void updateRef(String columnLabel, Ref x0) throws SQLException { throw readOnly(); }
	public void updateBlob(int columnIndex, Blob x0) throws SQLException { throw readOnly(); }
	public void updateBlob(String columnLabel, Blob x0) throws SQLException { throw readOnly(); }
	public void updateClob(int columnIndex, Clob x0) throws SQLException { throw readOnly(); }
	public void updateClob(String columnLabel, Clob x0) throws SQLException { throw readOnly(); }
	public void updateArray(int columnIndex, Array x0) throws SQLException { throw readOnly(); }
	public void updateArray(String columnLabel, Array x0) throws SQLException { throw readOnly(); }
	public void updateRowId(int columnIndex, RowId x0) throws SQLException { throw readOnly(); }
	public void updateRowId(String columnLabel, RowId x0) throws SQLException { throw readOnly(); }
	public void updateNString(int columnIndex, String x0) throws SQLException { throw readOnly(); }
	public void updateNString(String columnLabel, String x0) throws SQLException { throw readOnly(); }
	public void updateNClob(int columnIndex, NClob x0) throws SQLException { throw readOnly(); }
	public void updateNClob(String columnLabel, NClob x0) throws SQLException { throw readOnly(); }
	public void updateSQLXML(int columnIndex, SQLXML x0) throws SQLException { throw readOnly(); }
	public void updateSQLXML(String columnLabel, SQLXML x0) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(int columnIndex, Reader x0, long x1) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(String columnLabel, Reader x0, long x1) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(int columnIndex, Reader x0) throws SQLException { throw readOnly(); }
	public void updateNCharacterStream(String columnLabel, Reader x0) throws SQLException { throw readOnly(); }
	public void updateBlob(int columnIndex, InputStream x0, long x1) throws SQLException { throw readOnly(); }
	public void updateBlob(String columnLabel, InputStream x0, long x1) throws SQLException { throw readOnly(); }
	public void updateClob(int columnIndex, Reader x0, long x1) throws SQLException { throw readOnly(); }
	public void updateClob(String columnLabel, Reader x0, long x1) throws SQLException { throw readOnly(); }
	public void updateNClob(int columnIndex, Reader x0, long x1) throws SQLException { throw readOnly(); }
	public void updateNClob(String columnLabel, Reader x0, long x1) throws SQLException { throw readOnly(); }
	public void updateBlob(int columnIndex, InputStream x0) throws SQLException { throw readOnly(); }
	public void updateBlob(String columnLabel, InputStream x0) throws SQLException { throw readOnly(); }
	public void updateClob(int columnIndex, Reader x0) throws SQLException { throw readOnly(); }
	public void updateClob(String columnLabel, Reader x0) throws SQLException { throw readOnly(); }
	public void updateNClob(int columnIndex, Reader x0) throws SQLException { throw readOnly(); }
	public void updateNClob(String columnLabel, Reader x0) throws SQLException { throw readOnly(); }
	public void insertRow() throws SQLException { throw readOnly(); }
	public void updateRow() throws SQLException { throw readOnly(); }
	public void deleteRow() throws SQLException { throw readOnly(); }
	public void cancelRowUpdates() throws SQLException { throw readOnly(); }
	public void moveToInsertRow() throws SQLException { throw readOnly(); }
	public void moveToCurrentRow() throws SQLException { throw readOnly(); }
	public void refreshRow() throws SQLException { throw readOnly(); }

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
		{
			return iface.cast(this);
		}
		throw new SQLException("The result set is no " + iface.getName() + ".", "HY000");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}
}
