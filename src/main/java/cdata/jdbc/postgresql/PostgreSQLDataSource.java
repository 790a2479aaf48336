package cdata.jdbc.postgresql;

import ValdeRo.DriverInfo;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A DataSource of the driver: the connections it opens take the settings given to its setters
 * and its URL (the URL winning), as the driver reads them.
 */
public class PostgreSQLDataSource implements DataSource
{
  private final Properties settings = new Properties();
  private String url = DriverInfo.jdbcUrlPrefix;
  private PrintWriter logWriter;
  private int loginTimeout;

  /** Sets the JDBC URL: jdbc:postgresql: and settings, Server=...;Port=...;... */
  public void setURL(String url) {
    this.url = url;
  }

  public String getURL() {
    return url;
  }

  public void setServer(String server) {
    settings.setProperty("Server", server);
  }

  public void setPort(int port) {
    settings.setProperty("Port", String.valueOf(port));
  }

  public void setDatabase(String database) {
    settings.setProperty("Database", database);
  }

  public void setUser(String user) {
    settings.setProperty("User", user);
  }

  public void setPassword(String password) {
    settings.setProperty("Password", password);
  }

  @Override
  public Connection getConnection() throws SQLException {
    return new PostgreSQLDriver().connect(url, settings);
  }

  /** Opens a connection as another user */
  @Override
  public Connection getConnection(String user, String password) throws SQLException {
    Properties info = new Properties();
    info.putAll(settings);
    info.setProperty("User", user);
    info.setProperty("Password", password);
    return new PostgreSQLDriver().connect(url, info);
  }

  public PrintWriter getLogWriter() { return logWriter; }
  public void setLogWriter(PrintWriter out) { logWriter = out; }
  public void setLoginTimeout(int seconds) { loginTimeout = seconds; }
  public int getLoginTimeout() { return loginTimeout; }

  /** The driver writes its log through its own log (the Logfile setting), not java.util.logging */
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("The driver logs to the file of its Logfile setting.");
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    throw new SQLException("The data source is no " + iface.getName() + ".", "HY000");
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }
}
