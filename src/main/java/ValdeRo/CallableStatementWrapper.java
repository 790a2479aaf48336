package ValdeRo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Stands in front of the driver's CallableStatement (a JdbcProxy): the application holds the wrapper, and
 * SqlExceptionTranslator.unwrap gives the driver's object behind it.
 */
public class CallableStatementWrapper extends PreparedStatementWrapper implements CallableStatement
{
  private final CallableStatement impl;

  /** Stands in front of the driver's object. */
  public CallableStatementWrapper(CallableStatement impl)
  {
    super(impl);
    this.impl = impl;
  }

  public Array getArray(String arg0) throws SQLException { return impl.getArray(arg0); }
  public Array getArray(int arg0) throws SQLException { return impl.getArray(arg0); }
  public BigDecimal getBigDecimal(String arg0) throws SQLException { return impl.getBigDecimal(arg0); }
  public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException { return impl.getBigDecimal(arg0, arg1); }
  public BigDecimal getBigDecimal(int arg0) throws SQLException { return impl.getBigDecimal(arg0); }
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
  public Date getDate(String arg0, Calendar arg1) throws SQLException { return impl.getDate(arg0, arg1); }
  public Date getDate(String arg0) throws SQLException { return impl.getDate(arg0); }
  public Date getDate(int arg0, Calendar arg1) throws SQLException { return impl.getDate(arg0, arg1); }
  public Date getDate(int arg0) throws SQLException { return impl.getDate(arg0); }
  public double getDouble(String arg0) throws SQLException { return impl.getDouble(arg0); }
  public double getDouble(int arg0) throws SQLException { return impl.getDouble(arg0); }
  public float getFloat(String arg0) throws SQLException { return impl.getFloat(arg0); }
  public float getFloat(int arg0) throws SQLException { return impl.getFloat(arg0); }
  public int getInt(String arg0) throws SQLException { return impl.getInt(arg0); }
  public int getInt(int arg0) throws SQLException { return impl.getInt(arg0); }
  public long getLong(String arg0) throws SQLException { return impl.getLong(arg0); }
  public long getLong(int arg0) throws SQLException { return impl.getLong(arg0); }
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
  public RowId getRowId(String arg0) throws SQLException { return impl.getRowId(arg0); }
  public RowId getRowId(int arg0) throws SQLException { return impl.getRowId(arg0); }
  public SQLXML getSQLXML(String arg0) throws SQLException { return impl.getSQLXML(arg0); }
  public SQLXML getSQLXML(int arg0) throws SQLException { return impl.getSQLXML(arg0); }
  public short getShort(String arg0) throws SQLException { return impl.getShort(arg0); }
  public short getShort(int arg0) throws SQLException { return impl.getShort(arg0); }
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
  public URL getURL(String arg0) throws SQLException { return impl.getURL(arg0); }
  public URL getURL(int arg0) throws SQLException { return impl.getURL(arg0); }
  public void registerOutParameter(String arg0, int arg1, String arg2) throws SQLException { impl.registerOutParameter(arg0, arg1, arg2); }
  public void registerOutParameter(String arg0, int arg1, int arg2) throws SQLException { impl.registerOutParameter(arg0, arg1, arg2); }
  public void registerOutParameter(String arg0, int arg1) throws SQLException { impl.registerOutParameter(arg0, arg1); }
  public void registerOutParameter(int arg0, int arg1, String arg2) throws SQLException { impl.registerOutParameter(arg0, arg1, arg2); }
  public void registerOutParameter(int arg0, int arg1, int arg2) throws SQLException { impl.registerOutParameter(arg0, arg1, arg2); }
  public void registerOutParameter(int arg0, int arg1) throws SQLException { impl.registerOutParameter(arg0, arg1); }
  public void setAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException { impl.setAsciiStream(arg0, arg1, arg2); }
  public void setAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException { impl.setAsciiStream(arg0, arg1, arg2); }
  public void setAsciiStream(String arg0, InputStream arg1) throws SQLException { impl.setAsciiStream(arg0, arg1); }
  public void setBigDecimal(String arg0, BigDecimal arg1) throws SQLException { impl.setBigDecimal(arg0, arg1); }
  public void setBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException { impl.setBinaryStream(arg0, arg1, arg2); }
  public void setBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException { impl.setBinaryStream(arg0, arg1, arg2); }
  public void setBinaryStream(String arg0, InputStream arg1) throws SQLException { impl.setBinaryStream(arg0, arg1); }
  public void setBlob(String arg0, InputStream arg1, long arg2) throws SQLException { impl.setBlob(arg0, arg1, arg2); }
  public void setBlob(String arg0, InputStream arg1) throws SQLException { impl.setBlob(arg0, arg1); }
  public void setBlob(String arg0, Blob arg1) throws SQLException { impl.setBlob(arg0, arg1); }
  public void setBoolean(String arg0, boolean arg1) throws SQLException { impl.setBoolean(arg0, arg1); }
  public void setByte(String arg0, byte arg1) throws SQLException { impl.setByte(arg0, arg1); }
  public void setBytes(String arg0, byte[] arg1) throws SQLException { impl.setBytes(arg0, arg1); }
  public void setCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException { impl.setCharacterStream(arg0, arg1, arg2); }
  public void setCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException { impl.setCharacterStream(arg0, arg1, arg2); }
  public void setCharacterStream(String arg0, Reader arg1) throws SQLException { impl.setCharacterStream(arg0, arg1); }
  public void setClob(String arg0, Reader arg1, long arg2) throws SQLException { impl.setClob(arg0, arg1, arg2); }
  public void setClob(String arg0, Reader arg1) throws SQLException { impl.setClob(arg0, arg1); }
  public void setClob(String arg0, Clob arg1) throws SQLException { impl.setClob(arg0, arg1); }
  public void setDate(String arg0, Date arg1, Calendar arg2) throws SQLException { impl.setDate(arg0, arg1, arg2); }
  public void setDate(String arg0, Date arg1) throws SQLException { impl.setDate(arg0, arg1); }
  public void setDouble(String arg0, double arg1) throws SQLException { impl.setDouble(arg0, arg1); }
  public void setFloat(String arg0, float arg1) throws SQLException { impl.setFloat(arg0, arg1); }
  public void setInt(String arg0, int arg1) throws SQLException { impl.setInt(arg0, arg1); }
  public void setLong(String arg0, long arg1) throws SQLException { impl.setLong(arg0, arg1); }
  public void setNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException { impl.setNCharacterStream(arg0, arg1, arg2); }
  public void setNCharacterStream(String arg0, Reader arg1) throws SQLException { impl.setNCharacterStream(arg0, arg1); }
  public void setNClob(String arg0, Reader arg1, long arg2) throws SQLException { impl.setNClob(arg0, arg1, arg2); }
  public void setNClob(String arg0, Reader arg1) throws SQLException { impl.setNClob(arg0, arg1); }
  public void setNClob(String arg0, NClob arg1) throws SQLException { impl.setNClob(arg0, arg1); }
  public void setNString(String arg0, String arg1) throws SQLException { impl.setNString(arg0, arg1); }
  public void setNull(String arg0, int arg1, String arg2) throws SQLException { impl.setNull(arg0, arg1, arg2); }
  public void setNull(String arg0, int arg1) throws SQLException { impl.setNull(arg0, arg1); }
  public void setObject(String arg0, Object arg1, int arg2, int arg3) throws SQLException { impl.setObject(arg0, arg1, arg2, arg3); }
  public void setObject(String arg0, Object arg1, int arg2) throws SQLException { impl.setObject(arg0, arg1, arg2); }
  public void setObject(String arg0, Object arg1) throws SQLException { impl.setObject(arg0, arg1); }
  public void setRowId(String arg0, RowId arg1) throws SQLException { impl.setRowId(arg0, arg1); }
  public void setSQLXML(String arg0, SQLXML arg1) throws SQLException { impl.setSQLXML(arg0, arg1); }
  public void setShort(String arg0, short arg1) throws SQLException { impl.setShort(arg0, arg1); }
  public void setString(String arg0, String arg1) throws SQLException { impl.setString(arg0, arg1); }
  public void setTime(String arg0, Time arg1, Calendar arg2) throws SQLException { impl.setTime(arg0, arg1, arg2); }
  public void setTime(String arg0, Time arg1) throws SQLException { impl.setTime(arg0, arg1); }
  public void setTimestamp(String arg0, Timestamp arg1, Calendar arg2) throws SQLException { impl.setTimestamp(arg0, arg1, arg2); }
  public void setTimestamp(String arg0, Timestamp arg1) throws SQLException { impl.setTimestamp(arg0, arg1); }
  public void setURL(String arg0, URL arg1) throws SQLException { impl.setURL(arg0, arg1); }
  public boolean wasNull() throws SQLException { return impl.wasNull(); }
}
