/*
 * Builds a semicolon-separated key=value connection string. It starts from a table of default
 * properties, overlays the properties that ConfigParser.parse returns for the input, and then
 * writes out every entry whose value is non-empty. Keys are lower-cased both when defaults are
 * stored and when supplied keys are merged. A supplied key therefore overrides its default
 * regardless of case, and every key in the output is lower-case.
 */
package ValdeRo;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionStringBuilder {
  public static String buildConnectionString(String in) throws Exception {
    StringBuilder sb = new StringBuilder();
    // Keys are stored lower-cased so overrides match without regard to case; a default left empty
    // here appears in the output only if the input supplies a non-empty value for it.
    Hashtable<String,String> defaults = new Hashtable<String,String>();
defaults.put("AllowPreparedStatement".toLowerCase(), "True");
defaults.put("AuthScheme".toLowerCase(), "Password");
defaults.put("AWSAccessKey".toLowerCase(), "");
defaults.put("AWSExternalId".toLowerCase(), "");
defaults.put("AWSRoleARN".toLowerCase(), "");
defaults.put("AWSSecretKey".toLowerCase(), "");
defaults.put("AzureTenant".toLowerCase(), "");
defaults.put("BatchSize".toLowerCase(), "0");
defaults.put("BrowsableSchemas".toLowerCase(), "");
defaults.put("BrowsePartitions".toLowerCase(), "true");
defaults.put("CallbackURL".toLowerCase(), "https://localhost:33333/");
defaults.put("ConnectionLifeTime".toLowerCase(), "0");
defaults.put("ConnectOnOpen".toLowerCase(), "False");
defaults.put("Database".toLowerCase(), "");
defaults.put("FetchResultSetMetadata".toLowerCase(), "false");
defaults.put("FirewallPassword".toLowerCase(), "");
defaults.put("FirewallPort".toLowerCase(), "0");
defaults.put("FirewallServer".toLowerCase(), "");
defaults.put("FirewallType".toLowerCase(), "NONE");
defaults.put("FirewallUser".toLowerCase(), "");
defaults.put("GeneratedKeys".toLowerCase(), "All");
defaults.put("IgnoredSchemas".toLowerCase(), "");
defaults.put("IncludeTableTypes".toLowerCase(), "False");
defaults.put("InitiateOAuth".toLowerCase(), "OFF");
defaults.put("InsertMode".toLowerCase(), "DML");
defaults.put("KerberosKDC".toLowerCase(), "");
defaults.put("KerberosKeytabFile".toLowerCase(), "");
defaults.put("KerberosRealm".toLowerCase(), "");
defaults.put("KerberosServiceKDC".toLowerCase(), "");
defaults.put("KerberosServiceRealm".toLowerCase(), "");
defaults.put("KerberosSPN".toLowerCase(), "");
defaults.put("KerberosTicketCache".toLowerCase(), "");
defaults.put("KerberosUser".toLowerCase(), "");
defaults.put("Location".toLowerCase(), "%APPDATA%\\ExampleSoft\\PostgreSQL Data Provider\\Schema");
defaults.put("Logfile".toLowerCase(), "");
defaults.put("LogModules".toLowerCase(), "");
// Numeric defaults such as -1 and 0 are non-empty strings, so they are written out unless the
// input overrides them.
defaults.put("MaxLogFileCount".toLowerCase(), "-1");
defaults.put("MaxLogFileSize".toLowerCase(), "100MB");
defaults.put("MaxRows".toLowerCase(), "-1");
defaults.put("OAuthAccessToken".toLowerCase(), "");
defaults.put("OAuthClientId".toLowerCase(), "");
defaults.put("OAuthClientSecret".toLowerCase(), "");
defaults.put("OAuthExpiresIn".toLowerCase(), "");
defaults.put("OAuthJWTCert".toLowerCase(), "");
defaults.put("OAuthJWTCertPassword".toLowerCase(), "");
defaults.put("OAuthJWTCertSubject".toLowerCase(), "*");
defaults.put("OAuthJWTCertType".toLowerCase(), "USER");
defaults.put("OAuthRefreshToken".toLowerCase(), "");
defaults.put("OAuthSettingsLocation".toLowerCase(), "%APPDATA%\\ExampleSoft\\PostgreSQL Data Provider\\OAuthSettings.txt");
defaults.put("OAuthTokenTimestamp".toLowerCase(), "");
defaults.put("OAuthVerifier".toLowerCase(), "");
defaults.put("Other".toLowerCase(), "");
defaults.put("Password".toLowerCase(), "");
defaults.put("PoolIdleTimeout".toLowerCase(), "60");
defaults.put("PoolMaxSize".toLowerCase(), "100");
defaults.put("PoolMinSize".toLowerCase(), "1");
defaults.put("PoolWaitTime".toLowerCase(), "60");
defaults.put("Port".toLowerCase(), "5432");
defaults.put("QueryPassthrough".toLowerCase(), "true");
defaults.put("Readonly".toLowerCase(), "false");
defaults.put("RTK".toLowerCase(), "");
defaults.put("Scope".toLowerCase(), "");
defaults.put("Server".toLowerCase(), "");
defaults.put("SSHAuthMode".toLowerCase(), "Password");
defaults.put("SSHClientCert".toLowerCase(), "");
defaults.put("SSHClientCertPassword".toLowerCase(), "");
defaults.put("SSHClientCertSubject".toLowerCase(), "*");
defaults.put("SSHClientCertType".toLowerCase(), "PEMKEY_FILE");
defaults.put("SSHPassword".toLowerCase(), "");
defaults.put("SSHPort".toLowerCase(), "22");
defaults.put("SSHServer".toLowerCase(), "");
defaults.put("SSHServerFingerprint".toLowerCase(), "");
defaults.put("SSHUser".toLowerCase(), "");
defaults.put("SSLClientCert".toLowerCase(), "");
defaults.put("SSLClientCertPassword".toLowerCase(), "");
defaults.put("SSLClientCertSubject".toLowerCase(), "*");
defaults.put("SSLClientCertType".toLowerCase(), "USER");
defaults.put("SSLServerCert".toLowerCase(), "");
defaults.put("Tables".toLowerCase(), "");
defaults.put("Timeout".toLowerCase(), "30");
defaults.put("TimeZone".toLowerCase(), "");
defaults.put("UseConnectionPooling".toLowerCase(), "False");
defaults.put("User".toLowerCase(), "");
defaults.put("UseSSH".toLowerCase(), "false");
defaults.put("UseSSL".toLowerCase(), "false");
defaults.put("Verbosity".toLowerCase(), "1");
defaults.put("Views".toLowerCase(), "");
defaults.put("Visibility".toLowerCase(), "");

    // override the defaults with the supplied properties
    Hashtable<String,String> sup = ConfigParser.parse(in);
    // Supplied entries replace defaults under the same lower-cased key and add keys the defaults
    // lack; a supplied key "PORT" mapped to "5433" is stored as "port", replacing 5432.
    Enumeration<String> e = sup.keys();
    while (e.hasMoreElements()) {
        String k = e.nextElement();
        String v = sup.get(k);
        // If two supplied keys differ only in case, both map to one lower-cased key and the one
        // enumerated last wins.
        defaults.put(k.toLowerCase(), v);
    }
    
    // append each property that has a non-empty value
    e = defaults.keys();
    while (e.hasMoreElements()) {
        String k = e.nextElement();
        String v = defaults.get(k);
        // A default overridden with an empty value is dropped rather than kept; supplying Timeout
        // with an empty value removes timeout=30 from the output.
        if(null != v && 0 != v.length()){
            // The separator precedes every pair but the first, so port=5432 and timeout=30 give
            // "port=5432;timeout=30", in whichever order they are enumerated.
            if (sb.length() > 0) sb.append(";");
            sb.append(k).append("=").append(v);
        }
    }
    
    return sb.toString();
  }
}
