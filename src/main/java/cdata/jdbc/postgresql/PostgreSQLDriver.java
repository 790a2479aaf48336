package cdata.jdbc.postgresql;

import ValdeRo.AliasRegistry;
import ValdeRo.ConnectionInitializer;
import ValdeRo.DriverInfo;
import ValdeRo.LicenseActivator;
import ValdeRo.LicenseFields;
import ValdeRo.PropertyDefinitions;
import ValdeRo.PropertyInfo;
import ValdeRo.SqlExceptionTranslator;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver: opens connections for the URLs that start with jdbc:postgresql:, the settings
 * given in the URL (Server=...;Port=...;Database=...;User=...;Password=...) and the properties
 * given with it, the URL winning. It registers itself with DriverManager when its class loads.
 */
public class PostgreSQLDriver implements Driver
{
  static {
    try {
      DriverManager.registerDriver(new PostgreSQLDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * The command line of the jar: --license [--name NAME --email EMAIL (--key KEY | --trial)]
   * activates the licence of the driver, asking for what it does not give.
   */
  public static void main(String[] args) {
    AliasRegistry options;
    try {
      options = LicenseFields.readCommandLine(args);
    } catch (IllegalArgumentException e) {
      options = null;
      System.out.println(e.getMessage());
    }
    if (options == null || !options.containsName(LicenseFields.LICENSE)) {
      System.out.println("Usage: java -jar " + DriverInfo.jarFileName + " --license [--name NAME --email EMAIL (--key KEY | --trial)]");
      return;
    }
    LicenseActivator activator = new LicenseActivator();
    activator.setInput(new InputStreamReader(System.in));
    activator.activate(options);
  }

  /** See Driver.acceptsURL */
  @Override
  public boolean acceptsURL(String url) {
    return url != null && url.regionMatches(true, 0, DriverInfo.jdbcUrlPrefix, 0, DriverInfo.jdbcUrlPrefix.length());
  }

  /** See Driver.connect: null for a URL of another driver */
  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    return new PostgreSQLConnection(ConnectionInitializer.open(url, info));
  }

  /** See Driver.getPropertyInfo: the settings of the property table, with the values that the URL and the properties give */
  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    Hashtable<String, String> values;
    try {
      values = PropertyDefinitions.DRIVER.parse(url == null ? "" : url, info);
    } catch (Exception e) {
      throw SqlExceptionTranslator.translate(e);
    }
    List<DriverPropertyInfo> infos = new ArrayList<DriverPropertyInfo>();
    for (PropertyInfo property : PropertyDefinitions.DRIVER.list()) {
      if (property.visible) {
        DriverPropertyInfo p = new DriverPropertyInfo(property.name, property.isSensitive() ? null : values.get(property.name.toLowerCase()));
        p.description = property.description;
        p.required = property.required;
        p.choices = property.values == null || property.values.length == 0 ? null : property.values;
        infos.add(p);
      }
    }
    return infos.toArray(new DriverPropertyInfo[0]);
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  /** The driver does not pass the full JDBC compliance tests (no updatable or scrollable result sets) */
  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  /** The driver writes its log through its own log (the Logfile setting), not java.util.logging */
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("The driver logs to the file of its Logfile setting.");
  }
}
