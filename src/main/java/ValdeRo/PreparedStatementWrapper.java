package ValdeRo;

import cdata.jdbc.postgresql.StatementWrapper;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Stands in front of the driver's PreparedStatement (a JdbcProxy): the application holds the wrapper, and
 * SqlExceptionTranslator.unwrap gives the driver's object behind it.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement
{
  private final PreparedStatement impl;

  /** Stands in front of the driver's object. */
  public PreparedStatementWrapper(PreparedStatement impl)
  {
    super(impl);
    this.impl = impl;
  }

  public void addBatch() throws SQLException { impl.addBatch(); }
  public void clearParameters() throws SQLException { impl.clearParameters(); }
  public boolean execute() throws SQLException { return impl.execute(); }
  public ResultSet executeQuery() throws SQLException { return impl.executeQuery(); }
  public int executeUpdate() throws SQLException { return impl.executeUpdate(); }
  public ResultSetMetaData getMetaData() throws SQLException { return impl.getMetaData(); }
  public ParameterMetaData getParameterMetaData() throws SQLException { return impl.getParameterMetaData(); }
  public void setArray(int arg0, Array arg1) throws SQLException { impl.setArray(arg0, arg1); }
  public void setAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException { impl.setAsciiStream(arg0, arg1, arg2); }
  public void setAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException { impl.setAsciiStream(arg0, arg1, arg2); }
  public void setAsciiStream(int arg0, InputStream arg1) throws SQLException { impl.setAsciiStream(arg0, arg1); }
  public void setBigDecimal(int arg0, BigDecimal arg1) throws SQLException { impl.setBigDecimal(arg0, arg1); }
  public void setBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException { impl.setBinaryStream(arg0, arg1, arg2); }
  public void setBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException { impl.setBinaryStream(arg0, arg1, arg2); }
  public void setBinaryStream(int arg0, InputStream arg1) throws SQLException { impl.setBinaryStream(arg0, arg1); }
  public void setBlob(int arg0, InputStream arg1, long arg2) throws SQLException { impl.setBlob(arg0, arg1, arg2); }
  public void setBlob(int arg0, InputStream arg1) throws SQLException { impl.setBlob(arg0, arg1); }
  public void setBlob(int arg0, Blob arg1) throws SQLException { impl.setBlob(arg0, arg1); }
  public void setBoolean(int arg0, boolean arg1) throws SQLException { impl.setBoolean(arg0, arg1); }
  public void setByte(int arg0, byte arg1) throws SQLException { impl.setByte(arg0, arg1); }
  public void setBytes(int arg0, byte[] arg1) throws SQLException { impl.setBytes(arg0, arg1); }
  public void setCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException { impl.setCharacterStream(arg0, arg1, arg2); }
  public void setCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException { impl.setCharacterStream(arg0, arg1, arg2); }
  public void setCharacterStream(int arg0, Reader arg1) throws SQLException { impl.setCharacterStream(arg0, arg1); }
  public void setClob(int arg0, Reader arg1, long arg2) throws SQLException { impl.setClob(arg0, arg1, arg2); }
  public void setClob(int arg0, Reader arg1) throws SQLException { impl.setClob(arg0, arg1); }
  public void setClob(int arg0, Clob arg1) throws SQLException { impl.setClob(arg0, arg1); }
  public void setDate(int arg0, Date arg1, Calendar arg2) throws SQLException { impl.setDate(arg0, arg1, arg2); }
  public void setDate(int arg0, Date arg1) throws SQLException { impl.setDate(arg0, arg1); }
  public void setDouble(int arg0, double arg1) throws SQLException { impl.setDouble(arg0, arg1); }
  public void setFloat(int arg0, float arg1) throws SQLException { impl.setFloat(arg0, arg1); }
  public void setInt(int arg0, int arg1) throws SQLException { impl.setInt(arg0, arg1); }
  public void setLong(int arg0, long arg1) throws SQLException { impl.setLong(arg0, arg1); }
  public void setNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException { impl.setNCharacterStream(arg0, arg1, arg2); }
  public void setNCharacterStream(int arg0, Reader arg1) throws SQLException { impl.setNCharacterStream(arg0, arg1); }
  public void setNClob(int arg0, Reader arg1, long arg2) throws SQLException { impl.setNClob(arg0, arg1, arg2); }
  public void setNClob(int arg0, Reader arg1) throws SQLException { impl.setNClob(arg0, arg1); }
  public void setNClob(int arg0, NClob arg1) throws SQLException { impl.setNClob(arg0, arg1); }
  public void setNString(int arg0, String arg1) throws SQLException { impl.setNString(arg0, arg1); }
  public void setNull(int arg0, int arg1, String arg2) throws SQLException { impl.setNull(arg0, arg1, arg2); }
  public void setNull(int arg0, int arg1) throws SQLException { impl.setNull(arg0, arg1); }
  public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException { impl.setObject(arg0, arg1, arg2, arg3); }
  public void setObject(int arg0, Object arg1, int arg2) throws SQLException { impl.setObject(arg0, arg1, arg2); }
  public void setObject(int arg0, Object arg1) throws SQLException { impl.setObject(arg0, arg1); }
  public void setRef(int arg0, Ref arg1) throws SQLException { impl.setRef(arg0, arg1); }
  public void setRowId(int arg0, RowId arg1) throws SQLException { impl.setRowId(arg0, arg1); }
  public void setSQLXML(int arg0, SQLXML arg1) throws SQLException { impl.setSQLXML(arg0, arg1); }
  public void setShort(int arg0, short arg1) throws SQLException { impl.setShort(arg0, arg1); }
  public void setString(int arg0, String arg1) throws SQLException { impl.setString(arg0, arg1); }
  public void setTime(int arg0, Time arg1, Calendar arg2) throws SQLException { impl.setTime(arg0, arg1, arg2); }
  public void setTime(int arg0, Time arg1) throws SQLException { impl.setTime(arg0, arg1); }
  public void setTimestamp(int arg0, Timestamp arg1, Calendar arg2) throws SQLException { impl.setTimestamp(arg0, arg1, arg2); }
  public void setTimestamp(int arg0, Timestamp arg1) throws SQLException { impl.setTimestamp(arg0, arg1); }
  public void setURL(int arg0, URL arg1) throws SQLException { impl.setURL(arg0, arg1); }
  public void setUnicodeStream(int arg0, InputStream arg1, int arg2) throws SQLException { impl.setUnicodeStream(arg0, arg1, arg2); }
}
