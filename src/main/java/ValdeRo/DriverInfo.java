/*
 * Static catalogue of driver metadata. It holds product strings, lists of property names treated
 * as passwords, secrets or OAuth state, and the SQL operators and feature list the driver
 * advertises. It also answers lookups of product details by aspect name. configTable is a flat
 * array read in rows of _numberOfParts entries, and the operator list and feature string are built
 * on first request and then reused. Each array getter returns the static array itself, so a caller
 * that writes into it changes what later callers see.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a uniform interface for accessing driver information.
 */
public class DriverInfo {

  /**
   * Width of one row in configTable. indexOfConfig steps by this amount, so only the first entry
   * of each row is compared as a key.
   */
  private static int _numberOfParts = 5;

  public static int productLevel = 1;
  public static int maximumLevel = 4;

  public static String[] configTable = { };

  public static String buildNumber = "9655";
  public static String driverPackage = "cdata.jdbc.postgresql";
  public static String productCode = "FPRNV";
  public static String productName = "PostgreSQL";
  public static String jdbcUrlPrefix = "jdbc:postgresql:";
  public static String helpUrl = "https://cdn.examplesoft.example/help/FPN/jdbc/default.htm";
  public static String companyName = "Examplesoft Ltd.";
  public static String companyWebsite = "www.examplesoft.example";
  public static String copyrightNotice = "All rights reserved.";

  public static Boolean evaluationMode = false;

  public static String jarFileName = "cdata.jdbc.postgresql.jar";
  public static String protocolName = "jdbc";

  /**
   * Looks up the property definitions registered under the given package name; the parameter
   * shadows the static driverPackage field.
   */
  public static PropertyDefinitions resolveDriver(String driverPackage) {
    return ProductRegistry.getDefinitions(driverPackage);
  }

  public static String[] schemaSuffixes = {"_jdbc", "_synch", "_enthubh", "_datahubh"};

  // secret properties

  private static String[] passwordProps = new String[] {
    "FirewallPassword", 
    "OAuthJWTCertPassword", 
    "OdaPassword", 
    "Password", 
    "PWD", 
    "SSHClientCertPassword", 
    "SSHPassword", 
    "SSLClientCertPassword"
  };

  private static String[] secretProps = new String[] {
    "AWSAccessKey", 
    "AWSSecretKey", 
    "OAuthAccessToken", 
    "OAuthClientSecret", 
    "OAuthEncryptKey", 
    "OAuthJWTCert", 
    "OAuthRefreshToken", 
    "OAuthVerifier", 
    "OEMKey", 
    "PLI", 
    "SSHClientCert", 
    "SSLCert", 
    "SSLClientCert", 
    "SSLServerCert"
  };

  public static String[] getPasswordProperties() {
    return passwordProps;
  }

  public static String[] getSecretProperties() {
    return secretProps;
  }

  // connection properties

  public static int indexOfConfig(String key) {
    int index = -1;
    // With rows of five, a key matching the third row returns 10, the index of that row's first
    // entry. No match, or an empty table, returns -1.
    for (int c = 0; c < DriverInfo.configTable.length; c+=DriverInfo._numberOfParts) {
      if (StringUtils.equalsIgnoreCase(key, DriverInfo.configTable[c])) {
        index = c;
        break;
      }
    }
    return index;
  }

  public static String[] getSensitiveProperties() {
    // Secret names come first, then password names: 14 plus 8 gives a fresh array of 22 on each
    // call.
    String[] all = new String[secretProps.length + passwordProps.length];
    System.arraycopy(secretProps, 0, all, 0, secretProps.length);
    System.arraycopy(passwordProps, 0, all, secretProps.length, passwordProps.length);
    return all;
  }

  // oauth properties

  private static String[] oauthProps = new String[] {
    "OAuthAccessToken", 
    "OAuthExpiresIn", 
    "OAuthRefreshContext", 
    "OAuthRefreshToken", 
    "OAuthTokenTimestamp"
  };

  public static String[] getOauthProperties() {
    return oauthProps;
  }

  // FIPS
  
  /**
   * Enables FIPS compliant APIs.
   */ 
  public static void enableFipsMode() {
    ProviderSettings p = new ProviderSettings();
    // The setting is applied as a name=value string to a newly created ProviderSettings instance.
    p.apply("UseFIPSCompliantAPI=true");
  } 

  private static String[] unusedConfig = {
  };

  public static String[] getUnusedConfig() {
    return unusedConfig;
  }

  private static String[] operatorSymbols;

  public static String[] getOperatorSymbols() {
    // Built on the first call and cached. Later calls return the same 15-entry array in the order
    // added, with the word operators after the symbolic ones.
    if (operatorSymbols == null) {
      List<String> l = new ArrayList();
      l.add("=");
      l.add(">");
      l.add("<");
      l.add(">=");
      l.add("<=");
      l.add("<>");
      l.add("!=");
      l.add("LIKE");
      l.add("NOT LIKE");
      l.add("IN");
      l.add("NOT IN");
      l.add("IS NULL");
      l.add("IS NOT NULL");
      l.add("AND");
      l.add("OR");
      operatorSymbols = (String[])l.toArray(new String[l.size()]);
    }
    return operatorSymbols;
  }

  private static String supportedFeatures = null;

  public static String getSupportedFeatures() {
    if (supportedFeatures == null) {
      // Comma-separated list with a trailing comma after the last feature, computed once and then
      // reused.
      supportedFeatures = "oauth,joinsfull,aggs,count,orderby,limit,like,groupby,groupbynorelation,subqueriesfull,having,bulkinsert,bulkupdate,bulkdelete,select,insert,update,delete,merge,create,alter,drop,multistatements,multiplecats,multipleschemas,";
    }
    return supportedFeatures;
  }

  public static String getProductInfo(String aspect) {
    // Aspect names are compared without regard to case and checked in order; an unknown aspect
    // returns null.
    if ("Product".equalsIgnoreCase(aspect)) return "Examplesoft JDBC Driver for PostgreSQL 2026";
    if ("Edition".equalsIgnoreCase(aspect)) return "JDBC";
    if ("Version".equalsIgnoreCase(aspect)) return "26.0.9655.0";
    if ("Datasource".equalsIgnoreCase(aspect)) return productName;
    if ("NodeId".equalsIgnoreCase(aspect)) return DriverBase.getNodeId();
    if ("HelpURL".equalsIgnoreCase(aspect)) return helpUrl;
    if ("SKU".equalsIgnoreCase(aspect)) return "FPN";
    if ("Lang".equalsIgnoreCase(aspect)) return "en";
    if ("License".equalsIgnoreCase(aspect)) return LicenseManager.getLicenseText();
    // Path of the code source this class was loaded from.
    if ("Location".equalsIgnoreCase(aspect)) return DriverInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    if ("Environment".equalsIgnoreCase(aspect)) return StringUtils.getProperty("java.version",null);
    if ("DataSyncVersion".equalsIgnoreCase(aspect)) return "Starter";
    if ("DataSyncCategory".equalsIgnoreCase(aspect)) return "Source,Destination";
    if ("AppCfg".equalsIgnoreCase(aspect)) return "CHECK_COLUMN_SUPPORTED";
    if ("DefaultLocation".equalsIgnoreCase(aspect)) return getDefaultLocation();
    if ("EnterpriseHubVersion".equalsIgnoreCase(aspect)) return "Starter";
    if ("RealDB".equalsIgnoreCase(aspect)) return "true";
    if ("MarketingCategory".equalsIgnoreCase(aspect)) return "database,relational";
    if ("WhiteLabel".equalsIgnoreCase(aspect)) return "false";
    if ("SNO".equalsIgnoreCase(aspect)) {
      try {
        // Any exception while fetching the serial number turns into a null result, the same as an
        // unknown aspect.
        return LicenseManager.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
      }
      catch (Exception e) {
        return null;
      }
    }

    return null;
  }

  public static String getReservedInfo(int n) {
    // Returns null for every n.
    return null;
  }

  public static LicenseInfo getLicense()
  {
      return LicenseManager.getLicenseInfo();
  }

  private static String getDefaultLocation()
  {
    return "%APPDATA%\\Examplesoft\\PostgreSQL Data Provider\\Schema";
  }

}
