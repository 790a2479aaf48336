package ValdeRo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * Stands in front of the driver's ParameterMetaData (a JdbcProxy): the application holds the wrapper, and
 * SqlExceptionTranslator.unwrap gives the driver's object behind it.
 */
public class ParameterMetaDataWrapper extends JdbcWrapper<ParameterMetaData> implements ParameterMetaData
{
  /** Stands in front of the driver's object. */
  public ParameterMetaDataWrapper(ParameterMetaData impl)
  {
    super(impl);
  }

  public String getParameterClassName(int arg0) throws SQLException { return impl.getParameterClassName(arg0); }
  public int getParameterCount() throws SQLException { return impl.getParameterCount(); }
  public int getParameterMode(int arg0) throws SQLException { return impl.getParameterMode(arg0); }
  public int getParameterType(int arg0) throws SQLException { return impl.getParameterType(arg0); }
  public String getParameterTypeName(int arg0) throws SQLException { return impl.getParameterTypeName(arg0); }
  public int getPrecision(int arg0) throws SQLException { return impl.getPrecision(arg0); }
  public int getScale(int arg0) throws SQLException { return impl.getScale(arg0); }
  public int isNullable(int arg0) throws SQLException { return impl.isNullable(arg0); }
  public boolean isSigned(int arg0) throws SQLException { return impl.isSigned(arg0); }
}
