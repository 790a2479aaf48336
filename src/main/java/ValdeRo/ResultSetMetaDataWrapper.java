package ValdeRo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Stands in front of the driver's ResultSetMetaData (a JdbcProxy): the application holds the wrapper, and
 * SqlExceptionTranslator.unwrap gives the driver's object behind it.
 */
public class ResultSetMetaDataWrapper extends JdbcWrapper<ResultSetMetaData> implements ResultSetMetaData
{
  /** Stands in front of the driver's object. */
  public ResultSetMetaDataWrapper(ResultSetMetaData impl)
  {
    super(impl);
  }

  public String getCatalogName(int arg0) throws SQLException { return impl.getCatalogName(arg0); }
  public String getColumnClassName(int arg0) throws SQLException { return impl.getColumnClassName(arg0); }
  public int getColumnCount() throws SQLException { return impl.getColumnCount(); }
  public int getColumnDisplaySize(int arg0) throws SQLException { return impl.getColumnDisplaySize(arg0); }
  public String getColumnLabel(int arg0) throws SQLException { return impl.getColumnLabel(arg0); }
  public String getColumnName(int arg0) throws SQLException { return impl.getColumnName(arg0); }
  public int getColumnType(int arg0) throws SQLException { return impl.getColumnType(arg0); }
  public String getColumnTypeName(int arg0) throws SQLException { return impl.getColumnTypeName(arg0); }
  public int getPrecision(int arg0) throws SQLException { return impl.getPrecision(arg0); }
  public int getScale(int arg0) throws SQLException { return impl.getScale(arg0); }
  public String getSchemaName(int arg0) throws SQLException { return impl.getSchemaName(arg0); }
  public String getTableName(int arg0) throws SQLException { return impl.getTableName(arg0); }
  public boolean isAutoIncrement(int arg0) throws SQLException { return impl.isAutoIncrement(arg0); }
  public boolean isCaseSensitive(int arg0) throws SQLException { return impl.isCaseSensitive(arg0); }
  public boolean isCurrency(int arg0) throws SQLException { return impl.isCurrency(arg0); }
  public boolean isDefinitelyWritable(int arg0) throws SQLException { return impl.isDefinitelyWritable(arg0); }
  public int isNullable(int arg0) throws SQLException { return impl.isNullable(arg0); }
  public boolean isReadOnly(int arg0) throws SQLException { return impl.isReadOnly(arg0); }
  public boolean isSearchable(int arg0) throws SQLException { return impl.isSearchable(arg0); }
  public boolean isSigned(int arg0) throws SQLException { return impl.isSigned(arg0); }
  public boolean isWritable(int arg0) throws SQLException { return impl.isWritable(arg0); }
}
