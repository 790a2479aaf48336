package cdata.jdbc.postgresql;

import ValdeRo.ConnectionInitializer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A statement issued against the data source
 **/
public class PostgreSQLStatement extends AbstractStatement implements Statement {

  /**
   * Creates an instance of a DataBaseStatement object
   *
   * @param connInitializer connection
   *
   * @throws SQLException If an error occurs
   */
  public PostgreSQLStatement(ConnectionInitializer connInitializer, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(connInitializer, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
  
  @Override
  public int getResultSetType() throws SQLException {
    return ResultSet.TYPE_FORWARD_ONLY;
  }
}
