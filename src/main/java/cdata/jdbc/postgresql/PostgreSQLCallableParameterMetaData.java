package cdata.jdbc.postgresql;

import ValdeRo.CallableParameterInfo;
import ValdeRo.ParameterMetaDataBase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * The ParameterMetaData for Callable Statements
 */
public class PostgreSQLCallableParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData
{
  /** Constructor */
  public PostgreSQLCallableParameterMetaData(CallableParameterInfo info) throws SQLException {
    super(info.getParameters(), info.getDeclared());
  }
}
