/*
 * Implements JDBC ResultSet; all behaviour is inherited from the shared stored-procedure result
 * set base.
 */
package cdata.jdbc.postgresql;

import ValdeRo.AbstractStoredProcResultSet;
import ValdeRo.Connection2;
import ValdeRo.ConnectionInitializer;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The stored proc result set */
public class PostgreSQLSPResultSet extends AbstractStoredProcResultSet implements ResultSet
{
  /**
   * Package-private, so only this package can create it.
   */
  PostgreSQLSPResultSet(Connection2 conn, ConnectionInitializer connInitializer) throws SQLException {
    super(conn, connInitializer);
  }
}
