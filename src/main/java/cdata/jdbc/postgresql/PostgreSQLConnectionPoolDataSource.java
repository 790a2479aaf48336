package cdata.jdbc.postgresql;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * A ConnectionPoolDataSource of the driver: each pooled connection stands over a new physical
 * connection, opened with the settings of the data source.
 */
public class PostgreSQLConnectionPoolDataSource extends PostgreSQLDataSource implements ConnectionPoolDataSource
{
  @Override
  public PooledConnection getPooledConnection() throws SQLException {
    return new PostgreSQLPooledConnection(getConnection());
  }

  @Override
  public PooledConnection getPooledConnection(String user, String password) throws SQLException {
    return new PostgreSQLPooledConnection(getConnection(user, password));
  }
}
