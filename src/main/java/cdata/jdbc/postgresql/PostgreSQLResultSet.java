/*
 * Implements JDBC ResultSet; all behaviour is inherited from the shared abstract base.
 */
package cdata.jdbc.postgresql;

import ValdeRo.AbstractResultSet;
import ValdeRo.Connection2;
import ValdeRo.ConnectionInitializer;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The standard result set */
public class PostgreSQLResultSet extends AbstractResultSet implements ResultSet
{
  /**
   * Package-private, so only classes in this package can create it.
   */
  PostgreSQLResultSet(Connection2 conn, ConnectionInitializer connInitializer) throws SQLException {
    super(conn, connInitializer);
  }
}
