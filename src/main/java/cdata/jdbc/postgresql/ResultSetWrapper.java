package cdata.jdbc.postgresql;

import ValdeRo.JdbcWrapper;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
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
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Stands in front of the driver's ResultSet (a JdbcProxy): the application holds the wrapper, and
 * SqlExceptionTranslator.unwrap gives the driver's object behind it.
 */
public class ResultSetWrapper extends JdbcWrapper<ResultSet> implements ResultSet
{
  /** Stands in front of the driver's object. */
  public ResultSetWrapper(ResultSet impl)
  {
    super(impl);
  }

  public boolean absolute(int arg0) throws SQLException { return impl.absolute(arg0); }
  public void afterLast() throws SQLException { impl.afterLast(); }
  public void beforeFirst() throws SQLException { impl.beforeFirst(); }
  public void cancelRowUpdates() throws SQLException { impl.cancelRowUpdates(); }
  public void clearWarnings() throws SQLException { impl.clearWarnings(); }
  public void close() throws SQLException { impl.close(); }
  public void deleteRow() throws SQLException { impl.deleteRow(); }
  public int findColumn(String arg0) throws SQLException { return impl.findColumn(arg0); }
  public boolean first() throws SQLException { return impl.first(); }
  public Array getArray(String arg0) throws SQLException { return impl.getArray(arg0); }
  public Array getArray(int arg0) throws SQLException { return impl.getArray(arg0); }
  public InputStream getAsciiStream(String arg0) throws SQLException { return impl.getAsciiStream(arg0); }
  public InputStream getAsciiStream(int arg0) throws SQLException { return impl.getAsciiStream(arg0); }
  public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException { return impl.getBigDecimal(arg0, arg1); }
  public BigDecimal getBigDecimal(String arg0) throws SQLException { return impl.getBigDecimal(arg0); }
  public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException { return impl.getBigDecimal(arg0, arg1); }
  public BigDecimal getBigDecimal(int arg0) throws SQLException { return impl.getBigDecimal(arg0); }
  public InputStream getBinaryStream(String arg0) throws SQLException { return impl.getBinaryStream(arg0); }
  public InputStream getBinaryStream(int arg0) throws SQLException { return impl.getBinaryStream(arg0); }
  public Blob getBlob(String arg0) throws SQLException { return impl.getBlob(arg0); }
  public Blob getBlob(int arg0) throws SQLException { return impl.getBlob(arg0); }
  public boolean getBoolean(String arg0) throws SQLException { return impl.getBoolean(arg0); }
  public boolean getBoolean(int arg0) throws SQLException { return impl.getBoolean(arg0); }
  public byte getByte(String arg0) throws SQLException { return impl.getByte(arg0); }
  public byte getByte(int arg0) throws SQLException { return impl.getByte(arg0); }
  public byte[] getBytes(String arg0) throws SQLException { return impl.getBytes(arg0); }
  public byte[] getBytes(int arg0) throws SQLException { return impl.getBytes(arg0); }
  public Reader getCharacterStream(String arg0) throws SQLException { return impl.getCharacterStream(arg0); }
  public Reader getCharacterStream(int arg0) throws SQLException { return impl.getCharacterStream(arg0); }
  public Clob getClob(String arg0) throws SQLException { return impl.getClob(arg0); }
  public Clob getClob(int arg0) throws SQLException { return impl.getClob(arg0); }
  public int getConcurrency() throws SQLException { return impl.getConcurrency(); }
  public String getCursorName() throws SQLException { return impl.getCursorName(); }
  public Date getDate(String arg0, Calendar arg1) throws SQLException { return impl.getDate(arg0, arg1); }
  public Date getDate(String arg0) throws SQLException { return impl.getDate(arg0); }
  public Date getDate(int arg0, Calendar arg1) throws SQLException { return impl.getDate(arg0, arg1); }
  public Date getDate(int arg0) throws SQLException { return impl.getDate(arg0); }
  public double getDouble(String arg0) throws SQLException { return impl.getDouble(arg0); }
  public double getDouble(int arg0) throws SQLException { return impl.getDouble(arg0); }
  public int getFetchDirection() throws SQLException { return impl.getFetchDirection(); }
  public int getFetchSize() throws SQLException { return impl.getFetchSize(); }
  public float getFloat(String arg0) throws SQLException { return impl.getFloat(arg0); }
  public float getFloat(int arg0) throws SQLException { return impl.getFloat(arg0); }
  public int getHoldability() throws SQLException { return impl.getHoldability(); }
  public int getInt(String arg0) throws SQLException { return impl.getInt(arg0); }
  public int getInt(int arg0) throws SQLException { return impl.getInt(arg0); }
  public long getLong(String arg0) throws SQLException { return impl.getLong(arg0); }
  public long getLong(int arg0) throws SQLException { return impl.getLong(arg0); }
  public ResultSetMetaData getMetaData() throws SQLException { return impl.getMetaData(); }
  public Reader getNCharacterStream(String arg0) throws SQLException { return impl.getNCharacterStream(arg0); }
  public Reader getNCharacterStream(int arg0) throws SQLException { return impl.getNCharacterStream(arg0); }
  public NClob getNClob(String arg0) throws SQLException { return impl.getNClob(arg0); }
  public NClob getNClob(int arg0) throws SQLException { return impl.getNClob(arg0); }
  public String getNString(String arg0) throws SQLException { return impl.getNString(arg0); }
  public String getNString(int arg0) throws SQLException { return impl.getNString(arg0); }
  public <T> T getObject(String arg0, Class<T> arg1) throws SQLException { return impl.getObject(arg0, arg1); }
  public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException { return impl.getObject(arg0, arg1); }
  public Object getObject(String arg0) throws SQLException { return impl.getObject(arg0); }
  public <T> T getObject(int arg0, Class<T> arg1) throws SQLException { return impl.getObject(arg0, arg1); }
  public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException { return impl.getObject(arg0, arg1); }
  public Object getObject(int arg0) throws SQLException { return impl.getObject(arg0); }
  public Ref getRef(String arg0) throws SQLException { return impl.getRef(arg0); }
  public Ref getRef(int arg0) throws SQLException { return impl.getRef(arg0); }
  public int getRow() throws SQLException { return impl.getRow(); }
  public RowId getRowId(String arg0) throws SQLException { return impl.getRowId(arg0); }
  public RowId getRowId(int arg0) throws SQLException { return impl.getRowId(arg0); }
  public SQLXML getSQLXML(String arg0) throws SQLException { return impl.getSQLXML(arg0); }
  public SQLXML getSQLXML(int arg0) throws SQLException { return impl.getSQLXML(arg0); }
  public short getShort(String arg0) throws SQLException { return impl.getShort(arg0); }
  public short getShort(int arg0) throws SQLException { return impl.getShort(arg0); }
  public Statement getStatement() throws SQLException { return impl.getStatement(); }
  public String getString(String arg0) throws SQLException { return impl.getString(arg0); }
  public String getString(int arg0) throws SQLException { return impl.getString(arg0); }
  public Time getTime(String arg0, Calendar arg1) throws SQLException { return impl.getTime(arg0, arg1); }
  public Time getTime(String arg0) throws SQLException { return impl.getTime(arg0); }
  public Time getTime(int arg0, Calendar arg1) throws SQLException { return impl.getTime(arg0, arg1); }
  public Time getTime(int arg0) throws SQLException { return impl.getTime(arg0); }
  public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException { return impl.getTimestamp(arg0, arg1); }
  public Timestamp getTimestamp(String arg0) throws SQLException { return impl.getTimestamp(arg0); }
  public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException { return impl.getTimestamp(arg0, arg1); }
  public Timestamp getTimestamp(int arg0) throws SQLException { return impl.getTimestamp(arg0); }
  public int getType() throws SQLException { return impl.getType(); }
  public URL getURL(String arg0) throws SQLException { return impl.getURL(arg0); }
  public URL getURL(int arg0) throws SQLException { return impl.getURL(arg0); }
  public InputStream getUnicodeStream(String arg0) throws SQLException { return impl.getUnicodeStream(arg0); }
  public InputStream getUnicodeStream(int arg0) throws SQLException { return impl.getUnicodeStream(arg0); }
  public SQLWarning getWarnings() throws SQLException { return impl.getWarnings(); }
  public void insertRow() throws SQLException { impl.insertRow(); }
  public boolean isAfterLast() throws SQLException { return impl.isAfterLast(); }
  public boolean isBeforeFirst() throws SQLException { return impl.isBeforeFirst(); }
  public boolean isClosed() throws SQLException { return impl.isClosed(); }
  public boolean isFirst() throws SQLException { return impl.isFirst(); }
  public boolean isLast() throws SQLException { return impl.isLast(); }
  public boolean last() throws SQLException { return impl.last(); }
  public void moveToCurrentRow() throws SQLException { impl.moveToCurrentRow(); }
  public void moveToInsertRow() throws SQLException { impl.moveToInsertRow(); }
  public boolean next() throws SQLException { return impl.next(); }
  public boolean previous() throws SQLException { return impl.previous(); }
  public void refreshRow() throws SQLException { impl.refreshRow(); }
  public boolean relative(int arg0) throws SQLException { return impl.relative(arg0); }
  public boolean rowDeleted() throws SQLException { return impl.rowDeleted(); }
  public boolean rowInserted() throws SQLException { return impl.rowInserted(); }
  public boolean rowUpdated() throws SQLException { return impl.rowUpdated(); }
  public void setFetchDirection(int arg0) throws SQLException { impl.setFetchDirection(arg0); }
  public void setFetchSize(int arg0) throws SQLException { impl.setFetchSize(arg0); }
  public void updateArray(String arg0, Array arg1) throws SQLException { impl.updateArray(arg0, arg1); }
  public void updateArray(int arg0, Array arg1) throws SQLException { impl.updateArray(arg0, arg1); }
  public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException { impl.updateAsciiStream(arg0, arg1, arg2); }
  public void updateAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException { impl.updateAsciiStream(arg0, arg1, arg2); }
  public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException { impl.updateAsciiStream(arg0, arg1); }
  public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException { impl.updateAsciiStream(arg0, arg1, arg2); }
  public void updateAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException { impl.updateAsciiStream(arg0, arg1, arg2); }
  public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException { impl.updateAsciiStream(arg0, arg1); }
  public void updateBigDecimal(String arg0, BigDecimal arg1) throws SQLException { impl.updateBigDecimal(arg0, arg1); }
  public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException { impl.updateBigDecimal(arg0, arg1); }
  public void updateBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException { impl.updateBinaryStream(arg0, arg1, arg2); }
  public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException { impl.updateBinaryStream(arg0, arg1, arg2); }
  public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException { impl.updateBinaryStream(arg0, arg1); }
  public void updateBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException { impl.updateBinaryStream(arg0, arg1, arg2); }
  public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException { impl.updateBinaryStream(arg0, arg1, arg2); }
  public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException { impl.updateBinaryStream(arg0, arg1); }
  public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException { impl.updateBlob(arg0, arg1, arg2); }
  public void updateBlob(String arg0, InputStream arg1) throws SQLException { impl.updateBlob(arg0, arg1); }
  public void updateBlob(String arg0, Blob arg1) throws SQLException { impl.updateBlob(arg0, arg1); }
  public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException { impl.updateBlob(arg0, arg1, arg2); }
  public void updateBlob(int arg0, InputStream arg1) throws SQLException { impl.updateBlob(arg0, arg1); }
  public void updateBlob(int arg0, Blob arg1) throws SQLException { impl.updateBlob(arg0, arg1); }
  public void updateBoolean(String arg0, boolean arg1) throws SQLException { impl.updateBoolean(arg0, arg1); }
  public void updateBoolean(int arg0, boolean arg1) throws SQLException { impl.updateBoolean(arg0, arg1); }
  public void updateByte(String arg0, byte arg1) throws SQLException { impl.updateByte(arg0, arg1); }
  public void updateByte(int arg0, byte arg1) throws SQLException { impl.updateByte(arg0, arg1); }
  public void updateBytes(String arg0, byte[] arg1) throws SQLException { impl.updateBytes(arg0, arg1); }
  public void updateBytes(int arg0, byte[] arg1) throws SQLException { impl.updateBytes(arg0, arg1); }
  public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException { impl.updateCharacterStream(arg0, arg1, arg2); }
  public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException { impl.updateCharacterStream(arg0, arg1, arg2); }
  public void updateCharacterStream(String arg0, Reader arg1) throws SQLException { impl.updateCharacterStream(arg0, arg1); }
  public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException { impl.updateCharacterStream(arg0, arg1, arg2); }
  public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException { impl.updateCharacterStream(arg0, arg1, arg2); }
  public void updateCharacterStream(int arg0, Reader arg1) throws SQLException { impl.updateCharacterStream(arg0, arg1); }
  public void updateClob(String arg0, Reader arg1, long arg2) throws SQLException { impl.updateClob(arg0, arg1, arg2); }
  public void updateClob(String arg0, Reader arg1) throws SQLException { impl.updateClob(arg0, arg1); }
  public void updateClob(String arg0, Clob arg1) throws SQLException { impl.updateClob(arg0, arg1); }
  public void updateClob(int arg0, Reader arg1, long arg2) throws SQLException { impl.updateClob(arg0, arg1, arg2); }
  public void updateClob(int arg0, Reader arg1) throws SQLException { impl.updateClob(arg0, arg1); }
  public void updateClob(int arg0, Clob arg1) throws SQLException { impl.updateClob(arg0, arg1); }
  public void updateDate(String arg0, Date arg1) throws SQLException { impl.updateDate(arg0, arg1); }
  public void updateDate(int arg0, Date arg1) throws SQLException { impl.updateDate(arg0, arg1); }
  public void updateDouble(String arg0, double arg1) throws SQLException { impl.updateDouble(arg0, arg1); }
  public void updateDouble(int arg0, double arg1) throws SQLException { impl.updateDouble(arg0, arg1); }
  public void updateFloat(String arg0, float arg1) throws SQLException { impl.updateFloat(arg0, arg1); }
  public void updateFloat(int arg0, float arg1) throws SQLException { impl.updateFloat(arg0, arg1); }
  public void updateInt(String arg0, int arg1) throws SQLException { impl.updateInt(arg0, arg1); }
  public void updateInt(int arg0, int arg1) throws SQLException { impl.updateInt(arg0, arg1); }
  public void updateLong(String arg0, long arg1) throws SQLException { impl.updateLong(arg0, arg1); }
  public void updateLong(int arg0, long arg1) throws SQLException { impl.updateLong(arg0, arg1); }
  public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException { impl.updateNCharacterStream(arg0, arg1, arg2); }
  public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException { impl.updateNCharacterStream(arg0, arg1); }
  public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException { impl.updateNCharacterStream(arg0, arg1, arg2); }
  public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException { impl.updateNCharacterStream(arg0, arg1); }
  public void updateNClob(String arg0, Reader arg1, long arg2) throws SQLException { impl.updateNClob(arg0, arg1, arg2); }
  public void updateNClob(String arg0, Reader arg1) throws SQLException { impl.updateNClob(arg0, arg1); }
  public void updateNClob(String arg0, NClob arg1) throws SQLException { impl.updateNClob(arg0, arg1); }
  public void updateNClob(int arg0, Reader arg1, long arg2) throws SQLException { impl.updateNClob(arg0, arg1, arg2); }
  public void updateNClob(int arg0, Reader arg1) throws SQLException { impl.updateNClob(arg0, arg1); }
  public void updateNClob(int arg0, NClob arg1) throws SQLException { impl.updateNClob(arg0, arg1); }
  public void updateNString(String arg0, String arg1) throws SQLException { impl.updateNString(arg0, arg1); }
  public void updateNString(int arg0, String arg1) throws SQLException { impl.updateNString(arg0, arg1); }
  public void updateNull(String arg0) throws SQLException { impl.updateNull(arg0); }
  public void updateNull(int arg0) throws SQLException { impl.updateNull(arg0); }
  public void updateObject(String arg0, Object arg1, int arg2) throws SQLException { impl.updateObject(arg0, arg1, arg2); }
  public void updateObject(String arg0, Object arg1) throws SQLException { impl.updateObject(arg0, arg1); }
  public void updateObject(int arg0, Object arg1, int arg2) throws SQLException { impl.updateObject(arg0, arg1, arg2); }
  public void updateObject(int arg0, Object arg1) throws SQLException { impl.updateObject(arg0, arg1); }
  public void updateRef(String arg0, Ref arg1) throws SQLException { impl.updateRef(arg0, arg1); }
  public void updateRef(int arg0, Ref arg1) throws SQLException { impl.updateRef(arg0, arg1); }
  public void updateRow() throws SQLException { impl.updateRow(); }
  public void updateRowId(String arg0, RowId arg1) throws SQLException { impl.updateRowId(arg0, arg1); }
  public void updateRowId(int arg0, RowId arg1) throws SQLException { impl.updateRowId(arg0, arg1); }
  public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException { impl.updateSQLXML(arg0, arg1); }
  public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException { impl.updateSQLXML(arg0, arg1); }
  public void updateShort(String arg0, short arg1) throws SQLException { impl.updateShort(arg0, arg1); }
  public void updateShort(int arg0, short arg1) throws SQLException { impl.updateShort(arg0, arg1); }
  public void updateString(String arg0, String arg1) throws SQLException { impl.updateString(arg0, arg1); }
  public void updateString(int arg0, String arg1) throws SQLException { impl.updateString(arg0, arg1); }
  public void updateTime(String arg0, Time arg1) throws SQLException { impl.updateTime(arg0, arg1); }
  public void updateTime(int arg0, Time arg1) throws SQLException { impl.updateTime(arg0, arg1); }
  public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException { impl.updateTimestamp(arg0, arg1); }
  public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException { impl.updateTimestamp(arg0, arg1); }
  public boolean wasNull() throws SQLException { return impl.wasNull(); }
}
