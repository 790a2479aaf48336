package cdata.jdbc.postgresql;

import ValdeRo.AbstractCallableStatement;
import ValdeRo.ConnectionInitializer;

import java.sql.CallableStatement;
import java.sql.SQLException;

/** Callable statement */
public class PostgreSQLCallableStatement extends AbstractCallableStatement implements CallableStatement
{
  /** Constructor */
  public PostgreSQLCallableStatement(String sql, ConnectionInitializer connInitializer, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(sql, connInitializer, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
