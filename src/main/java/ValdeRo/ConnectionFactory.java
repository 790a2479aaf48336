package ValdeRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Each instance has its own cache, so sessions are never shared between two factories.
 */
public class ConnectionFactory {

  /**
   * Connection class and driver class names, listed in pairs.
   */
  private static final String DRIVER_CLASS_NAMES[] = {
      "com.microsoft.sqlserver.jdbc.SQLServerConnection",
      "com.microsoft.sqlserver.jdbc.SQLServerDriver",
      "oracle.jdbc.OracleConnection",
      "oracle.jdbc.OracleDriver",
      "oracle.jdbc.OracleConnection",
      "oracle.jdbc.OracleDriver",
      "oracle.jdbc.driver.OracleConnection",
      "oracle.jdbc.driver.OracleDriver",
      "oracle.jdbc.OracleConnection",
      "oracle.jdbc.OracleDriver",
      "org.sqlite.Conn",
      "org.sqlite.JDBC",
      "cdata.jdbc.mysql.MySQLConnection",
      "cdata.jdbc.mysql.MySQLDriver",
      "cdata.jdbc.mariadb.MariaDBConnection",
      "cdata.jdbc.mariadb.MariaDBDriver",
      "cdata.jdbc.azuresynapse.AzureSynapseConnection",
      "cdata.jdbc.azuresynapse.AzureSynapseDriver",
      "cdata.jdbc.alloydb.AlloyDBConnection",
      "cdata.jdbc.alloydb.AlloyDBDriver",
      "cdata.jdbc.singlestore.SingleStoreConnection",
      "cdata.jdbc.singlestore.SingleStoreDriver",
      "cdata.jdbc.postgresql.PostgreSQLConnection",
      "cdata.jdbc.postgresql.PostgreSQLDriver",
      "cdata.jdbc.redshift.RedshiftConnection",
      "cdata.jdbc.redshift.RedshiftDriver",
      "com.ibm.db2.jcc.DB2Connection",
      "com.ibm.db2.jcc.DB2Driver",
      "cdata.jdbc.db2.DB2Connection",
      "cdata.jdbc.db2.DB2Driver",
      "com.vertica.jdbc.Driver.VerticaConnection",
      "com.vertica.jdbc.Driver",
      "sap.jdbc4.sqlanywhere.IConnection",
      "sap.jdbc4.sqlanywhere.IDriver",
      "cdata.jdbc.apachekafka.ApacheKafkaConnection",
      "cdata.jdbc.apachekafka.ApacheKafkaDriver",
      "cdata.jdbc.dynamics365.Dynamics365Connection",
      "cdata.jdbc.dynamics365.Dynamics365Driver",
      "cdata.jdbc.cds.CDSConnection",
      "cdata.jdbc.cds.CDSDriver",
      "cdata.jdbc.googlebigquery.GoogleBigQueryConnection",
      "cdata.jdbc.googlebigquery.GoogleBigQueryDriver",
      "cdata.jdbc.dynamicscrm.DynamicsCRMConnection",
      "cdata.jdbc.dynamicscrm.DynamicsCRMDriver",
      "cdata.jdbc.couchbasesync.CouchbaseSyncConnection",
      "cdata.jdbc.couchbasesync.CouchbaseSyncDriver",
      "cdata.jdbc.saphana.SAPHANAConnection",
      "cdata.jdbc.saphana.SAPHANADriver",
      "org.apache.derby.jdbc.EmbeddedConnection",
      "org.apache.derby.jdbc.EmbeddedDriver",
      "org.apache.derby.impl.jdbc.EmbedConnection",
      "org.apache.derby.jdbc.EmbeddedDriver",
      "org.mariadb.jdbc.MariaDbConnection",
      "org.mariadb.jdbc.Driver",
      "com.ibm.as400.access.AS400JDBCConnection",
      "com.ibm.as400.access.AS400JDBCDriver"};

  /**
   * Keyed by buildCacheKey output and holding only sessions that opened without error; every read
   * and write below synchronizes on this table, so the check-then-insert in getConnection is
   * atomic.
   */
  private Hashtable<String, ExtendedSession> connectionCache =
      new Hashtable<String, ExtendedSession>();

  /** The settings of the database connection. */
  protected DatabaseConnection properties;

  /**
   * Construct a new ConnectionFactory
   * 
   * @param urlProperties The settings of the database connection.
   */
  public ConnectionFactory(DatabaseConnection urlProperties) {
    // Kept for the life of the factory and handed to every DriverProperties built in
    // createConnection.
    properties = urlProperties;
  }

  /**
   * Get a connection to the database
   * 
   * @param driverClass The name of the JDBC driver class to be used.
   * @param connectionProperties The properties used to when connecting to the datasource.
   */
  public ExtendedSession getConnection(String driverClass, Hashtable connectionProperties)
      throws Exception {
    // The key is built outside the lock; the same driver and the same property names and values
    // give the same key whatever order the Hashtable holds them in.
    String key = buildCacheKey(driverClass, connectionProperties);

    // The lock is held across creation and open, so two callers with the same key cannot both open
    // a session, but a slow open also blocks every other lookup on this factory.
    synchronized (connectionCache) {
      if (connectionCache.containsKey(key)) {
        return (ExtendedSession) connectionCache.get(key);
      } else {
        ExtendedSession c = createConnection(driverClass, connectionProperties);
        // If open throws, nothing is cached and the exception reaches the caller, so a later call
        // with the same key tries again.
        c.open();
        connectionCache.put(key, c);
        return c;
      }
    }
  }

  /**
   * Creates the connection object for a driver class.
   * 
   * @param className is the name of the driver class
   */
  public ExtendedSession createConnection(String className, Hashtable connectionProperties) {
    // Stays null unless the connection string uses the pooling prefix; it then keeps the class
    // name the caller passed in.
    String poolId = null;
    // connectionProperties must not be null, since get is called on it directly.
    String s = (String) connectionProperties.get("connectionstring");
    if (StringUtils.startsWith(s, "pooling://", true)) {
      poolId = className;
      int pos = s.indexOf("/", "pooling://".length());
      if (pos > -1) {
        className = s.substring("pooling://".length(), pos);
        s = s.substring(pos + 1);
      } else {
        className = s.substring("pooling://".length());
      }

      // This changes the caller's table in place; getConnection built its cache key before this
      // call, so that key still holds the prefixed string.
      connectionProperties.put("connectionstring", s);
    }
    // Built after the rewrite above, so providers see the stripped connection string.
    DriverProperties dp = new DriverProperties(connectionProperties, properties);
    JdbcConnectionBase con;

    // The first check that matches wins, so order matters: for example, CData drivers with their
    // own provider are tested before the general "cdata.jdbc." prefix rule near the end, and
    // GenericDriverConnection is the fallback when nothing matches.
    if (SqlServerProvider.isDriver(className)) {
      con = new SqlServerProvider(dp);
    } else if (As400Provider.isDriver(className)) {
      // Identifiers default to upper case for this driver.
      if (!connectionProperties.containsKey("storesuppercaseidentifiers")) {
        // Added only when absent, so a caller's explicit value is kept; dp is rebuilt because the
        // one above was made before this entry existed.
        connectionProperties.put("storesuppercaseidentifiers", "true");
        dp = new DriverProperties(connectionProperties, properties);
      }
      con = new As400Provider(dp, className);
    } else if (OracleProvider.isDriver(className)) {
      con = new OracleProvider(dp);
    } else if (MySqlProvider.isDriver(className)) {
      con = new MySqlProvider(dp);
    } else if (PostgreSqlProvider.isDriver(className)) {
      con = new PostgreSqlProvider(dp);
    } else if (SqliteProvider.isDriver(className)) {
      con = new SqliteProvider(dp);
    } else if (Db2Provider.isDriver(className)) {
      con = new Db2Provider(dp);
    } else if (MariaDbProvider.isDriver(className)) {
      con = new MariaDbProvider(dp);
    } else if (DerbyProvider.isDriver(className)) {
      con = new DerbyProvider(dp);
    } else if (MariaDbProvider.isVariantDriver(className)) {
      con = new MariaDbProvider(dp, true);
    } else if (RedshiftProvider.isDriver(className)) {
      con = new RedshiftProvider(dp);
    } else if (VerticaProvider.isDriver(className)) {
      con = new VerticaProvider(dp);
    } else if (SqlAnywhereProvider.isDriver(className)) {
      con = new SqlAnywhereProvider(dp);
    } else if (SingleStoreProvider.isDriver(className)) {
      con = new SingleStoreProvider(dp);
    } else if (StringUtils.areEqual(className, "cdata.jdbc.snowflake.SnowflakeDriver")) {
      con = new SnowflakeProvider(dp);
    } else if (SynapseProvider.isDriver(className)) {
      con = new SynapseProvider(dp);
    } else if (AlloyDbProvider.isDriver(className)) {
      con = new AlloyDbProvider(dp);
    } else if (KafkaProvider.isDriver(className)) {
      con = new KafkaProvider(dp);
    } else if (Dynamics365Provider.isDriver(className)) {
      con = new Dynamics365Provider(dp);
    } else if (CdsDialect.isCdsDriver(className)) {
      con = new CdsDialect(dp);
    } else if (BigQueryProvider.isDriver(className)) {
      con = new BigQueryProvider(dp);
    } else if (DynamicsCrmProvider.isDriver(className)) {
      con = new DynamicsCrmProvider(dp);
    } else if (CouchbaseProvider.isDriver(className)) {
      con = new CouchbaseProvider(dp);
    } else if (TeradataProvider.isDriver(className)) {
      con = new TeradataProvider(dp);
    } else if (InformixProvider.isDriver(className)) {
      con = new InformixProvider(dp);
    } else if (SybaseProvider.isDriver(className)) {
      con = new SybaseProvider(dp);
    } else if (AccessProvider.isDriver(className)) {
      con = new AccessProvider(dp);
    } else if (HiveProvider.isDriver(className)) {
      con = new HiveProvider(dp);
    } else if (ImpalaProvider.isDriver(className)) {
      con = new ImpalaProvider(dp);
    } else if (PrestoProvider.isDriver(className)) {
      con = new PrestoProvider(dp);
    } else if (ClickHouseProvider.isDriver(className)) {
      con = new ClickHouseProvider(dp);
    } else if (DatabricksProvider.isDriver(className)) {
      con = new DatabricksProvider(dp);
    } else if (FirebirdProvider.isDriver(className)) {
      con = new FirebirdProvider(dp);
    } else if (SapHanaDialect.isSapHanaDriver(className)) {
      con = new SapHanaDialect(dp);
    } else if (H2Provider.isDriver(className)) {
      con = new H2Provider(dp);
    } else if (HsqldbProvider.isDriver(className)) {
      con = new HsqldbProvider(dp);
    } else if (NetezzaProvider.isDriver(className)) {
      con = new NetezzaProvider(dp);
    } else if (GreenplumProvider.isDriver(className)) {
      con = new GreenplumProvider(dp);
    } else if (className.startsWith("cdata.jdbc.")) {
      con = new CDataProvider(dp);
    } else if (PropertyDrivenProvider.isDriver(className)) {
      // Only this provider also receives the raw connection properties.
      con = new PropertyDrivenProvider(dp, connectionProperties);
    } else if (FactoryProvider.isDriver(className)) {
      con = FactoryProvider.create(dp);
    } else {
      con = new GenericDriverConnection(dp);
    }

    // The pool id is the class name as passed in, before the pooling prefix was unwrapped.
    if (poolId != null) {
      con.setPoolId(poolId);
    }


    // Returned unopened; getConnection is the caller that opens it.
    return con;
  }

  /**
   * Every cached session is expected to be a Connection3 here, because the cast happens before the
   * guarded close.
   */
  public void closeAllConnections() throws Exception {
    synchronized (connectionCache) {
      Enumeration keys = connectionCache.keys();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        Connection3 del = (Connection3) connectionCache.get(key);
        try {
          // Close failures are swallowed so one failing session does not stop the rest from
          // closing or the cache from being cleared.
          del.close();
        } catch (Exception e) {
          // Silently ignore closing exceptions
        }
      }
      // Cleared after the loop rather than removing entries during the enumeration.
      connectionCache.clear();
    }
  }

  /**
   * Build the cache key from the driver name and the parameters.
   * 
   * @param driverClass Driver name
   * @param parameters Hashtable of parameters.
   * @return Name of the cached connection
   */
  private static String buildCacheKey(String driverClass, Hashtable parameters) {
    // Example: driver "D" with {user=a, db=b} becomes "D;db='b';user='a';" before
    // StringUtils.normalize is applied.
    StringBuilder key = new StringBuilder();
    // A null or empty driver name adds nothing, and then no leading separator is written either.
    if (!StringUtils.isNullOrEmpty(driverClass))
      key.append(driverClass);
    StringBuilder parms = new StringBuilder();
    if (parameters != null) {
      List<String> keys = new ArrayList<String>();
      Enumeration enm = parameters.keys();
      for (; enm.hasMoreElements();) {
        // Keys, and at 340 values, are cast to String, so a non-String entry throws
        // ClassCastException.
        keys.add((String) enm.nextElement());
      }
      // Sorting makes the key independent of Hashtable enumeration order.
      for (String k : StringUtils.sort(keys.toArray(new String[keys.size()]))) {
        parms.append(k).append("='").append((String) parameters.get(k)).append("';");
      }
    }
    // The separator is written only when both the driver part and the parameter part are present.
    if (parms.length() > 0) {
      if (key.length() > 0)
        key.append(";");
      key.append(parms.toString());
    }
    return StringUtils.normalize(key.toString());
  }
}
