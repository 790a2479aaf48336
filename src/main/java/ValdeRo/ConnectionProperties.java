package ValdeRo;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class ConnectionProperties extends DriverProperties implements OptionNames{
  public static ConnectionProperties instance = new ConnectionProperties();

  /*
   * The properties of a connection (the settings that the engine reads: getProperty, getBoolean,
   * getLogger, ...) and, in getProperties(), an older copy of the table that defines them; the
   * driver reads the table of PropertyDescriptors2 (see PropertyDefinitions.DRIVER).
   */

  private final Map<ConfigKey, Object> providerOptions = new ConcurrentHashMap<ConfigKey, Object>();
  private ConnectionLog logger;
  private String logPath;
  private String logModules;

  /** Creates the properties of a connection that has only the defaults of the property table. */
  public ConnectionProperties() {
    this(PropertyDefinitions.DRIVER.getDefaults());
  }

  /**
   * Creates the properties of a connection from its settings.
   *
   * @param settings the values, keyed by property name, as PropertyDefinitions.parse returns them
   */
  public ConnectionProperties(Hashtable<String, String> settings) {
    super(settings, null);
  }

  /**
   * Reads a JDBC URL ("jdbc:postgresql:Server=...;Port=..."), or a connection string, and the
   * properties given with it into the properties of a connection (see PropertyDefinitions.parse).
   *
   * @param url the JDBC URL or the connection string
   * @param info the properties given with it, or null
   * @return the properties, with the defaults of the property table for what they leave out
   * @throws ErrorListException for an unknown property or an invalid value (code 327683)
   */
  public static ConnectionProperties parse(String url, Properties info) {
    return new ConnectionProperties(PropertyDefinitions.DRIVER.parse(url, info));
  }

  private String[] properties;
  @Override
  public String[] getProperties(){
    if(properties!=null)
      return properties;

    // Each property takes 19 consecutive entries, starting with its name.
    properties = new String[] {
"AllowPreparedStatement","Allow Prepared Statement","boolean","True","","Prepare a query statement before its execution.","false","","true","","","99","","","","AllowPreparedStatement","","","",
"AuthScheme","Auth Scheme","String","Password","Password,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert,AzurePassword,AzureMSI,AwsIAMRoles,AwsEC2Roles,GCPServiceAccount","The scheme used for authentication. If this property is left blank, the default authentication is used.","false","Authentication","true","","1","1","","","","AuthScheme","RequiredBasic","","",
"AWSAccessKey","AWS Access Key","String","","","Specifies your AWS account access key. This value is accessible from your AWS security credentials page.","false","AWS Authentication","true","SENSITIVE","5","3","AuthScheme=AwsIAMRoles","","CISAUTHCAT","AWSAccessKey","RequiredBasic","","true",
"AWSExternalId","AWS External Id","String","","","A unique identifier that might be required when you assume a role in another account.","true","AWS Authentication","true","","45","3","AuthScheme=AwsIAMRoles","","CISAUTHCAT","AWSExternalId","UnrequiredBasic","","",
"AWSRoleARN","AWS Role ARN","String","","","The Amazon Resource Name of the role to use when authenticating. Multiple roles can be specified separated by semicolons for role chaining.","true","AWS Authentication","true","","10","3","AuthScheme=AwsIAMRoles,AwsIAMRolesAnywhere","","CISAUTHCAT","AWSRoleARN","RequiredBasic","arn:aws:iam::accountid:role/role-name","",
"AWSSecretKey","AWS Secret Key","String","","","Your AWS account secret key. This value is accessible from your AWS security credentials page.","false","AWS Authentication","true","SENSITIVE","6","3","AuthScheme=AwsIAMRoles","","CISAUTHCAT","AWSSecretKey","RequiredBasic","","true",
"AzureTenant","Azure Tenant","String","","","Identifies the PostgreSQL tenant being used to access data. Accepts either the tenant's domain name (for example, contoso.onmicrosoft.com ) or its directory (tenant) ID.","true","Azure Authentication","true","","20","4","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert,AzurePassword","","CISAUTHCAT","AzureTenant","RequiredBasic","","",
"BatchSize","Batch Size","int","0","","Specifies the maximum number of rows included in each batch submitted during batch operations.","false","","true","","","99","","","","BatchSize","","","",
"BrowsableSchemas","Browsable Schemas","String","","","Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .","false","Schema","true","","2","35","","","","BrowsableSchemas","","","",
"BrowsePartitions","Browse Partitions","boolean","true","","Determines whether to expose the super table and its associated partitions through metadata.","false","","true","","","99","","","","BrowsePartitions","","","",
"CallbackURL","Callback URL","String","https://localhost:33333/","","Identifies the URL users return to after authenticating to PostgreSQL via OAuth (Custom OAuth applications only).","false","OAuth","true","","15","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","","CallbackURL","RequiredBasic","","",
"ConnectionLifeTime","Connection Life Time","int","0","","Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.","false","","true","","","99","","","","ConnectionLifeTime","","","",
"ConnectOnOpen","Connect On Open","boolean","False","","Specifies whether the provider establishes a connection to PostgreSQL immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.","false","","true","","","99","","","","ConnectOnOpen","","","",
"Database","Database","String","","","The name of the PostgreSQL database.","true","Authentication","true","","4","1","","","","Database","UnrequiredBasic","","",
"FetchResultSetMetadata","Fetch Result Set Metadata","boolean","false","","This property determines whether the provider retrieves metadata related to the schema and table names for result set columns returned by the server.","false","","true","","","99","","","","FetchResultSetMetadata","","","",
"FirewallPassword","Firewall Password","String","","","Specifies the password of the user account authenticating to a proxy-based firewall.","false","Firewall","true","PASSWORD","5","25","","","","FirewallPassword","","","",
"FirewallPort","Firewall Port","int","0","","Specifies the TCP port to be used for a proxy-based firewall.","false","Firewall","true","","3","25","","","","FirewallPort","","","",
"FirewallServer","Firewall Server","String","","","Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.","false","Firewall","true","","2","25","","","","FirewallServer","","","",
"FirewallType","Firewall Type","String","NONE","NONE,TUNNEL,SOCKS4,SOCKS5","Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.","false","Firewall","true","","1","25","","","","FirewallType","","","",
"FirewallUser","Firewall User","String","","","Identifies the user ID of the account authenticating to a proxy-based firewall.","false","Firewall","true","","4","25","","","","FirewallUser","","","",
"IgnoredSchemas","Ignored Schemas","String","","","A visibility restriction filter used to hide schemas from a list that is obtained by querying metadata, such as information_schema and pg_catalog. It's important to remember that schema names are case-sensitive.","false","Schema","true","","5","35","","","","IgnoredSchemas","","","",
"IncludeTableTypes","Include Table Types","boolean","False","","When this property is set to true, the provider will query the types of individual tables and views available in the database.","false","","true","","","99","","","","IncludeTableTypes","","","",
"InitiateOAuth","Initiate OAuth","String","GETANDREFRESH","OFF,REFRESH,GETANDREFRESH","Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.","false","OAuth","true","","1","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","CISAUTHCAT","InitiateOAuth","","","",
"InsertMode","Insert Mode","String","DML","DML,CSVStream","Specifies the method to use when inserting bulk data. By default, the DML mode is used.","false","","true","","","99","","","","InsertMode","","","",
"KerberosKDC","Kerberos KDC","String","","","Identifies the Kerberos Key Distribution Center (KDC) service used to authenticate the user. (SPNEGO or Windows authentication only).","false","Kerberos","true","","5","15","AuthScheme=Kerberos","","CISAUTHCAT","KerberosKDC","RequiredBasic","","",
"KerberosKeytabFile","Kerberos Keytab File","String","","","Identifies the Keytab file containing your pairs of Kerberos principals and encrypted keys.","false","Kerberos","true","","20","15","AuthScheme=Kerberos","","CISAUTHCAT","KerberosKeytabFile","UnrequiredBasic","","",
"KerberosRealm","Kerberos Realm","String","","","Identifies the Kerberos Realm used to authenticate the user.","false","Kerberos","true","","10","15","AuthScheme=Kerberos","","CISAUTHCAT","KerberosRealm","RequiredBasic","","",
"KerberosServiceKDC","Kerberos Service KDC","String","","","Identifies the service's Kerberos Key Distribution Center (KDC).","false","Kerberos","true","","30","15","AuthScheme=Kerberos","","CISAUTHCAT","KerberosServiceKDC","","","",
"KerberosServiceRealm","Kerberos Service Realm","String","","","Identifies the service's Kerberos realm. (Cross-realm authentication only).","false","Kerberos","true","","25","15","AuthScheme=Kerberos","","CISAUTHCAT","KerberosServiceRealm","","","",
"KerberosSPN","Kerberos SPN","String","","","Identifies the service principal name (SPN) for the Kerberos Domain Controller.","false","Kerberos","true","","15","15","AuthScheme=Kerberos","","CISAUTHCAT","KerberosSPN","RequiredBasic","","",
"KerberosTicketCache","Kerberos Ticket Cache","String","","","Specifies the full file path to an MIT Kerberos credential cache file.","false","Kerberos","true","","35","15","AuthScheme=Kerberos","","CISAUTHCAT","KerberosTicketCache","UnrequiredBasic","","",
"KerberosUser","Kerberos User","String","","","Confirms the principal name for the Kerberos Domain Controller, which uses the format host/user@realm.","false","Kerberos","true","","16","15","AuthScheme=Kerberos","","","KerberosUser","RequiredBasic","","",
"Location","Location","String","%APPDATA%\\CData\\PostgreSQL Data Provider\\Schema","","Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.","false","Schema","true","","1","35","","","DEFAULT FOLDERSELECTOR","Location","","","",
"Logfile","Logfile","String","","","Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.","false","Logging","true","","1","30","","","FILESELECTOR","Logfile","","","",
"LogModules","Log Modules","String","","","Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.","false","Logging","true","","6","30","","","","LogModules","","","",
"MaxLogFileCount","Max Log File Count","int","-1","","Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.","false","Logging","true","","11","30","","","","MaxLogFileCount","","","",
"MaxLogFileSize","Max Log File Size","String","100MB","","Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.","false","Logging","true","","10","30","","","","MaxLogFileSize","","","",
"MaxRows","Max Rows","int","-1","","Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.","false","","true","","","99","","","","MaxRows","","","",
"OAuthAccessToken","OAuth Access Token","String","","","Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.","false","OAuth","true","SENSITIVE","5","10","InitiateOAuth=REFRESH,OFF","true","OAUTHREQ UNREQUIREDJITTERBIT   CISAUTHCAT","OAuthAccessToken","","","false",
"OAuthClientId","OAuth Client Id","String","","","Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.","false","OAuth","true","","3","10","AuthScheme=AzureServicePrincipal","","OAUTHFIELD UNREQUIREDJITTERBIT  CISAUTHCAT","OAuthClientId","RequiredBasic","","",
"OAuthClientSecret","OAuth Client Secret","String","","","Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).","false","OAuth","true","SENSITIVE","4","10","AuthScheme=AzureServicePrincipal","","OAUTHFIELD UNREQUIREDJITTERBIT  CISAUTHCAT","OAuthClientSecret","RequiredBasic","","",
"OAuthExpiresIn","OAuth Expires In","String","","","Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.","false","OAuth","true","","37","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","true","UNREQUIREDJITTERBIT CISAUTHCAT","OAuthExpiresIn","","","false",
"OAuthJWTCert","OAuth JWT Cert","String","","","Supplies the name of the client certificate's JWT Certificate store.","false","JWT OAuth","true","SENSITIVE","1","11","AuthScheme=GCPServiceAccount,AzureServicePrincipalCert","","MULTILINE UNREQUIREDJITTERBIT CISAUTHCAT","OAuthJWTCert","RequiredBasic","","false",
"OAuthJWTCertPassword","OAuth JWT Cert Password","String","","","Provides the password for the OAuth JWT certificate used to access a password-protected certificate store. If the certificate store does not require a password, leave this property blank.","false","JWT OAuth","true","PASSWORD","3","11","AuthScheme=GCPServiceAccount,AzureServicePrincipalCert","","CISAUTHCAT","OAuthJWTCertPassword","UnrequiredBasic","","false",
"OAuthJWTCertSubject","OAuth JWT Cert Subject","String","*","","Identifies the subject of the OAuth JWT certificate used to locate a matching certificate in the store. Supports partial matches and the wildcard '*' to select the first certificate.","false","JWT OAuth","true","","4","11","AuthScheme=GCPServiceAccount,AzureServicePrincipalCert","","CISAUTHCAT","OAuthJWTCertSubject","UnrequiredBasic","","false",
"OAuthJWTCertType","OAuth JWT Cert Type","String","USER","USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB,GOOGLEJSON,GOOGLEJSONBLOB","Identifies the type of key store containing the JWT Certificate.","false","JWT OAuth","true","","2","11","AuthScheme=GCPServiceAccount,AzureServicePrincipalCert","","UNREQUIREDJITTERBIT CISAUTHCAT","OAuthJWTCertType","RequiredBasic","","",
"OAuthRefreshToken","OAuth Refresh Token","String","","","Specifies the OAuth refresh token used to request a new access token after the original has expired.","false","OAuth","true","SENSITIVE","36","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","true","UNREQUIREDJITTERBIT CISAUTHCAT","OAuthRefreshToken","","","false",
"OAuthSettingsLocation","OAuth Settings Location","String","%APPDATA%\\CData\\PostgreSQL Data Provider\\OAuthSettings.txt","","Specifies the location of the settings file where OAuth values are saved.","false","OAuth","true","","10","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","CISAUTHCAT FILESELECTOR","OAuthSettingsLocation","","","",
"OAuthTokenTimestamp","OAuth Token Timestamp","String","","","Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.","false","OAuth","true","","40","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","true","UNREQUIREDJITTERBIT CISAUTHCAT","OAuthTokenTimestamp","","","",
"OAuthVerifier","OAuth Verifier","String","","","Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.","false","OAuth","true","SENSITIVE","30","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","CISAUTHCAT","OAuthVerifier","","","false",
"Other","Other","String","","","Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.","false","","true","","","99","","","","Other","","","",
"Password","Password","String","","","Specifies the authenticating user's password.","true","Authentication","true","PASSWORD","6","1","AuthScheme=Password,AzurePassword","","","Password","RequiredBasic","","true",
"PoolIdleTimeout","Pool Idle Timeout","int","60","","Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.","false","","true","","","99","","","","PoolIdleTimeout","","","",
"PoolMaxSize","Pool Max Size","int","100","","Specifies the maximum number of connections allowed in the connection pool.","false","","true","","","99","","","","PoolMaxSize","","","",
"PoolMinSize","Pool Min Size","int","1","","Specifies the minimum number of connections to be maintained in the connection pool at all times.","false","","true","","","99","","","","PoolMinSize","","","",
"PoolWaitTime","Pool Wait Time","int","60","","Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.","false","","true","","","99","","","","PoolWaitTime","","","",
"Port","Port","String","5432","","The port number of the PostgreSQL server.","true","Authentication","true","","7","1","","","","Port","UnrequiredBasic","","",
"QueryPassthrough","Query Passthrough","boolean","true","","This option passes the query to the PostgreSQL server as is.","false","","true","","","99","","","","QueryPassthrough","","","",
"Readonly","Readonly","boolean","false","","Toggles read-only access to PostgreSQL from the provider.","false","","true","","","99","","","","Readonly","","","",
"RTK","RTK","String","","","Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.","false","","true","","","99","","","","RTK","","","",
"Scope","Scope","String","","","Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.","false","OAuth","true","","16","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","","Scope","UnrequiredBasic","","",
"Server","Server","String","","","The host name or IP address of the server.","true","Authentication","true","","3","1","","","","Server","RequiredBasic","","",
"SSHAuthMode","SSH Auth Mode","String","Password","None,Password,Public_Key","The authentication method used when establishing an SSH Tunnel to the service.","false","SSH","true","","1","21","","","CISAUTHCAT","SSHAuthMode","","","",
"SSHClientCert","SSH Client Cert","String","","","A certificate to be used for authenticating the SSHUser.","false","SSH","true","SENSITIVE","2","21","","","MULTILINE CISAUTHCAT","SSHClientCert","","","",
"SSHClientCertPassword","SSH Client Cert Password","String","","","The password of the SSHClientCert key if it has one.","false","SSH","true","PASSWORD","3","21","","","CISAUTHCAT","SSHClientCertPassword","","","",
"SSHClientCertSubject","SSH Client Cert Subject","String","*","","The subject of the SSH client certificate.","false","SSH","true","","4","21","","","CISAUTHCAT","SSHClientCertSubject","","","",
"SSHClientCertType","SSH Client Cert Type","String","PEMKEY_FILE","USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PPKFILE,PPKBLOB,XMLFILE,XMLBLOB","The type of SSHClientCert private key.","false","SSH","true","","5","21","","","CISAUTHCAT","SSHClientCertType","","","",
"SSHPassword","SSH Password","String","","","The SSH password.","false","SSH","true","PASSWORD","9","21","","","CISAUTHCAT","SSHPassword","","","",
"SSHPort","SSH Port","String","22","","The SSH port.","false","SSH","true","","7","21","","","CISAUTHCAT","SSHPort","","","",
"SSHServer","SSH Server","String","","","The SSH server.","false","SSH","true","","6","21","","","CISAUTHCAT","SSHServer","","","",
"SSHServerFingerprint","SSH Server Fingerprint","String","","","The SSH server fingerprint.","false","SSH","true","","10","21","","","CISAUTHCAT","SSHServerFingerprint","","","",
"SSHUser","SSH User","String","","","The SSH user.","false","SSH","true","","8","21","","","CISAUTHCAT","SSHUser","","","",
"SSLClientCert","SSL Client Cert","String","","","Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.","false","SSL","true","SENSITIVE","1","20","","","MULTILINE","SSLClientCert","","","",
"SSLClientCertPassword","SSL Client Cert Password","String","","","Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.","false","SSL","true","PASSWORD","3","20","","","","SSLClientCertPassword","","","",
"SSLClientCertSubject","SSL Client Cert Subject","String","*","","Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.","false","SSL","true","","4","20","","","","SSLClientCertSubject","","","",
"SSLClientCertType","SSL Client Cert Type","String","USER","USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB","Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.","false","SSL","true","","2","20","","","","SSLClientCertType","","","",
"SSLServerCert","SSL Server Cert","String","","","Specifies the certificate to be accepted from the server when connecting using TLS/SSL.","false","SSL","true","SENSITIVE","11","20","","","MULTILINE","SSLServerCert","","","",
"Tables","Tables","String","","","Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .","false","Schema","true","","3","35","","","","Tables","","","",
"Timeout","Timeout","int","30","","Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.","false","","true","","","99","","","ASTERIABASIC","Timeout","","","",
"TimeZone","Time Zone","String","","","Sets the time zone the server will use to return datetime/timestamp columns. The value should be specified according to POSIX time zone specification.","false","","true","","","99","","","","TimeZone","","","",
"UseConnectionPooling","Use Connection Pooling","boolean","False","","Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.","false","","true","","","99","","","ASTERIABASIC","UseConnectionPooling","","","",
"User","User","String","","","Specifies the authenticating user's user ID.","true","Authentication","true","","5","1","AuthScheme=Password,AzurePassword,AzureAD,AzureMSI,AzureServicePrincipal,AzureServicePrincipalCert,AwsIAMRoles","","","User","RequiredBasic","","true",
"UseSSH","Use SSH","boolean","false","","Whether to tunnel the PostgreSQL connection over SSH. Use SSH.","false","SSH","true","","15","21","","","","UseSSH","","","",
"UseSSL","Use SSL","boolean","false","","This property determines the configuration of SSL. When SSL is enabled, an encrypted connection is established between the user and the server, ensuring that data transmitted over the network remains secure and protected from interruption.","false","Authentication","true","","8","1","","","","UseSSL","","","",
"Verbosity","Verbosity","String","1","","Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.","false","Logging","true","","5","30","","","","Verbosity","","","",
"Views","Views","String","","","Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .","false","Schema","true","","4","35","","","","Views","","","",
"Visibility","Visibility","String","","","Filters metadata for the user's permitted tables as a comma-separated list of queries. For example, to restrict visibility for SELECT and INSERT queries, specify 'SELECT,INSERT'. Permitted values: SELECT, INSERT, UPDATE, DELETE.","false","Authentication","true","","10","1","","","","Visibility","","","",
"AllowNormalizeBitAsBool","Allow Normalize Bit As Bool","boolean","false","","","false","","false","","","","","","","AllowNormalizeBitAsBool","","","",
"AllowReadOnlyColumnsInUpdate","Allow Read Only Columns In Update","boolean","false","","","false","","false","","","","","","","AllowReadOnlyColumnsInUpdate","","","",
"AppendZeroSuffixToDecimal","Append Zero Suffix To Decimal","boolean","True","","","false","","false","","","","","","","AppendZeroSuffixToDecimal","","","",
"BooleanAsBit","Boolean As Bit","boolean","False","","","false","","false","","","","","","","BooleanAsBit","","","",
"BooleanColumnSize","Boolean Column Size","String","","","","false","","false","","","","","","","BooleanColumnSize","","","",
"CacheCommandTimeout","Cache Command Timeout","String","300","","","false","Caching","false","","50","40","","","","CacheCommandTimeout","","","",
"CacheDbHasPoolingEnabled","Cache Db Has Pooling Enabled","boolean","false","","","false","","false","","","","","","","CacheDbHasPoolingEnabled","","","",
"CacheOptions","Cache Options","String","","","","false","Caching","false","","53","40","","","","CacheOptions","","","",
"CacheStatusConnection","Cache Status Connection","String","","","","false","Caching","false","","54","40","","","","CacheStatusConnection","","","",
"CacheStatusProvider","Cache Status Provider","String","","","","false","Caching","false","","55","40","","","","CacheStatusProvider","","","",
"CacheTransactionSize","Cache Transaction Size","String","","","","false","Caching","false","","56","40","","","","CacheTransactionSize","","","",
"CancelPendingStatement","Cancel Pending Statement","boolean","false","","","false","","false","","","99","","","","CancelPendingStatement","","","",
"Charset","Charset","String","","","","false","","false","","","","","","","Charset","","","",
"CheckPromptMode","Check Prompt Mode","boolean","True","","","false","","false","","","","","","","CheckPromptMode","","","",
"Class","Class","String","","","","false","","false","","","","","","","Class","","","",
"ClientCulture","Client Culture","String","","","","false","","false","","","","","","","ClientCulture","","","",
"ConnectTimeout","Connect Timeout","String","","","","false","","false","","","","","","","ConnectTimeout","","","",
"ContentBidiFormatStr","Content Bidi Format Str","String","","","","false","","false","","","","","","","ContentBidiFormatStr","","","",
"ConvertDatetimeToGMT","Convert Datetime To GMT","boolean","","","","false","","false","","","","","","","ConvertDatetimeToGMT","","","",
"Culture","Culture","String","","","","false","","false","","","","","","","Culture","","","",
"CustomizedDefaultCatalogName","Customized Default Catalog Name","String","","","","false","","false","","","","","","","CustomizedDefaultCatalogName","","","",
"CustomizedDefaultSchemaName","Customized Default Schema Name","String","","","","false","","false","","","","","","","CustomizedDefaultSchemaName","","","",
"CustomizedLog","Customized Log","String","","","","false","","false","","","","","","","CustomizedLog","","","",
"DateStringFormat","Date String Format","String","","","","false","","false","","","","","","","DateStringFormat","","","",
"DateTimeStringFormat","Date Time String Format","String","","","","false","","false","","","","","","","DateTimeStringFormat","","","",
"DbTable","Db Table","String","","","","false","Spark","false","","1","51","","","","DbTable","","","",
"DecimalRoundingMode","Decimal Rounding Mode","String","HalfEven","HalfEven,HalfUp","","false","","false","","","","","","","DecimalRoundingMode","","","",
"DefaultBinarySize","Default Binary Size","String","","","","false","","false","","","","","","","DefaultBinarySize","","","",
"DefaultColumnSize","Default Column Size","String","","","","false","","false","","","","","","","DefaultColumnSize","","","",
"DefaultDecimalPrecision","Default Decimal Precision","String","","","","false","","false","","","","","","","DefaultDecimalPrecision","","","",
"DefaultDecimalScale","Default Decimal Scale","String","","","","false","","false","","","","","","","DefaultDecimalScale","","","",
"DefaultLongVarcharColumnSize","Default Long Varchar Column Size","String","","","","false","","false","","","","","","","DefaultLongVarcharColumnSize","","","",
"DefaultTimestampScale","Default Timestamp Scale","String","","","","false","","false","","","","","","","DefaultTimestampScale","","","",
"DisableTelemetry","Disable Telemetry","String","","","","false","","false","","","","","","","DisableTelemetry","","","",
"Driver","Driver","String","","","","false","","false","","","","","","","Driver","","","",
"DriverConfigOnly","Driver Config Only","String","","","","false","","false","","","","","","","DriverConfigOnly","","","",
"EmptyDateValue","Empty Date Value","String","","","","false","","false","","","","","","","EmptyDateValue","","","",
"EnabledScriptTypes","Enabled Script Types","String","","","","false","","false","","","99","","","","EnabledScriptTypes","","","",
"EnableExecSpSchemaOnlyQuery","Enable Exec Sp Schema Only Query","boolean","false","","","false","","false","","","","","","","EnableExecSpSchemaOnlyQuery","","","",
"EnableLooseCriteriaEvaluation","Enable Loose Criteria Evaluation","boolean","false","","","false","","false","","","","","","","EnableLooseCriteriaEvaluation","","","",
"EnableMultipeSyncs","Enable Multipe Syncs","boolean","false","","","false","","false","","","","","","","EnableMultipeSyncs","","","",
"EnablePowerBICriteriaModifier","Enable Power BI Criteria Modifier","boolean","false","","","false","","false","","","","","","","EnablePowerBICriteriaModifier","","","",
"EncAlgo","Enc Algo","String","","","","false","","false","","","","","","","EncAlgo","","","",
"EncIV","Enc IV","String","","","","false","","false","","","","","","","EncIV","","","",
"EncKey","Enc Key","String","","","","false","","false","","","","","","","EncKey","","","",
"EncKeyLen","Enc Key Len","String","","","","false","","false","","","","","","","EncKeyLen","","","",
"ExcludeEmbeddedSchemas","Exclude Embedded Schemas","boolean","False","","","false","","false","","","","","","","ExcludeEmbeddedSchemas","","","",
"ExecuteStoredProcForSchema","Execute Stored Proc For Schema","boolean","True","","","false","","false","","","","","","","ExecuteStoredProcForSchema","","","",
"FetchSize","Fetch Size","int","0","","","false","","false","","","99","","","","FetchSize","","","",
"HideConnectionStringInLog","Hide Connection String In Log","boolean","False","","","false","","false","","","","","","","HideConnectionStringInLog","","","",
"HideCustomerDataInExceptions","Hide Customer Data In Exceptions","boolean","False","","","false","","false","","","","","","","HideCustomerDataInExceptions","","","",
"HideProperties","Hide Properties","String","","","","false","","false","","","99","","","","HideProperties","","","",
"IdentifierQuoteString","Identifier Quote String","String","","","","false","","false","","","","","","","IdentifierQuoteString","","","",
"IgnoreTypeErrors","Ignore Type Errors","String","","","","false","","false","","","","","","","IgnoreTypeErrors","","","",
"IgnoreTypes","Ignore Types","String","","","","false","","false","","","","","","","IgnoreTypes","","","",
"IncludeSpResultColumns","Include Sp Result Columns","boolean","False","","","false","","false","","","","","","","IncludeSpResultColumns","","","",
"IncludeSynonyms","Include Synonyms","String","","","","false","","false","","","","","","","IncludeSynonyms","","","",
"InvariantDecimalString","Invariant Decimal String","boolean","False","","","false","","false","","","","","","","InvariantDecimalString","","","",
"Jar","Jar","String","","","","false","","false","","","","","","","Jar","","","",
"JavaTrustStorePassword","Java Trust Store Password","String","","","","false","","false","","","","","","","JavaTrustStorePassword","","","",
"JavaTrustStorePath","Java Trust Store Path","String","","","","false","","false","","","","","","","JavaTrustStorePath","","","",
"JavaTrustStoreProvider","Java Trust Store Provider","String","","","","false","","false","","","","","","","JavaTrustStoreProvider","","","",
"JavaTrustStoreType","Java Trust Store Type","String","","","","false","","false","","","","","","","JavaTrustStoreType","","","",
"JdbcDriverClassName","Jdbc Driver Class Name","String","","","","false","","false","","","","","","","JdbcDriverClassName","","","",
"JdbcURL","Jdbc URL","String","","","","false","","false","","","","","","","JdbcURL","","","",
"LogPrefix","Log Prefix","String","","","","false","Logging","false","","20","30","","","","LogPrefix","","","",
"MaxBinarySize","Max Binary Size","String","","","","false","","false","","","","","","","MaxBinarySize","","","",
"MaxKeyColumnSize","Max Key Column Size","String","","","","false","","false","","","","","","","MaxKeyColumnSize","","","",
"MaxPrecision","Max Precision","String","","","","false","","false","","","","","","","MaxPrecision","","","",
"MaxThreads","Max Threads","String","5","","","false","","false","","","","","","","MaxThreads","","","",
"MetadataBidiFormatStr","Metadata Bidi Format Str","String","","","","false","","false","","","","","","","MetadataBidiFormatStr","","","",
"MetadataSources","Metadata Sources","String","ALL","ALL,User","","false","","false","","","","","","","MetadataSources","","","",
"MinimumDateTime","Minimum Date Time","boolean","","","","false","","false","","","","","","","MinimumDateTime","","","",
"OAuthEncryptKey","OAuth Encrypt Key","String","","","","false","OAuth","false","SENSITIVE","60","10","","","","OAuthEncryptKey","","","",
"OAuthGrantType","OAuth Grant Type","String","CODE","CODE,CLIENT,PASSWORD,IMPLICIT,SAML_1","","false","OAuth","false","","20","10","AuthScheme=AzureAD,AzureServicePrincipal,AzureServicePrincipalCert","","CISAUTHCAT","OAuthGrantType","","","",
"OAuthRefreshContext","OAuth Refresh Context","String","","","","false","OAuth","false","","","","","true","","OAuthRefreshContext","","","",
"OdaDriverClass","Oda Driver Class","String","","","","false","","false","","","","","","","OdaDriverClass","","","",
"OdaJndiName","Oda Jndi Name","String","","","","false","","false","","","","","","","OdaJndiName","","","",
"OdaPassword","Oda Password","String","","","","false","","false","PASSWORD","","","","","","OdaPassword","","","",
"OdaPropertyConfigId","Oda Property Config Id","String","","","","false","","false","","","","","","","OdaPropertyConfigId","","","",
"OdaURL","Oda URL","String","","","","false","","false","","","","","","","OdaURL","","","",
"OdaUser","Oda User","String","","","","false","","false","","","","","","","OdaUser","","","",
"OEMKey","OEM Key","String","","","","false","","false","SENSITIVE","","","","","","OEMKey","","","",
"PlatformSSLValidatorMode","Platform SSL Validator Mode","String","ChainAndHostname","ChainAndHostname,ChainOnly,None","","false","","false","","","","","","","PlatformSSLValidatorMode","","","",
"PLI","PLI","String","","","","false","","false","SENSITIVE","","","","","","PLI","","","",
"PreferredDateFormats","Preferred Date Formats","String","","","","false","","false","","","","","","","PreferredDateFormats","","","",
"PreferredTimeFormats","Preferred Time Formats","String","","","","false","","false","","","","","","","PreferredTimeFormats","","","",
"PreloadDataLocation","Preload Data Location","String","","","","false","","false","","","","","","FILESELECTOR","PreloadDataLocation","","","",
"Prompt","Prompt","String","","","","false","","false","","","","","","","Prompt","","","",
"ProviderPermissions","Provider Permissions","String","All","","","false","","false","","","","","","","ProviderPermissions","","","",
"PWD","PWD","String","","","","false","","false","PASSWORD","","","","","","PWD","","","",
"Query","Query","String","","","","false","Spark","false","","2","51","","","","Query","","","",
"QueryCache","Query Cache","String","","","","false","Caching","false","","57","40","","","","QueryCache","","","",
"QueryEngineMode","Query Engine Mode","String","CaseInsensitive","CaseInsensitive,CaseSensitive","","false","","false","","","","","","","QueryEngineMode","","","",
"RefreshMetadataOnSchemaDiscovery","Refresh Metadata On Schema Discovery","boolean","False","","","false","","false","","","","","","","RefreshMetadataOnSchemaDiscovery","","","",
"RemarksReporting","Remarks Reporting","String","","","","false","","false","","","","","","","RemarksReporting","","","",
"ReplaceInvalidDatesWithNull","Replace Invalid Dates With Null","boolean","False","","","false","","false","","","","","","","ReplaceInvalidDatesWithNull","","","",
"ReplaceInvalidValuesWithNull","Replace Invalid Values With Null","boolean","False","","","false","","false","","","","","","","ReplaceInvalidValuesWithNull","","","",
"ReplicateIgnoreDeletedErrors","Replicate Ignore Deleted Errors","boolean","False","","","false","Caching","false","","58","40","","","","ReplicateIgnoreDeletedErrors","","","",
"ReplicateInterval","Replicate Interval","String","","","","false","Caching","false","","59","40","","","","ReplicateInterval","","","",
"ReplicateStartDate","Replicate Start Date","String","","","","false","Caching","false","","60","40","","","","ReplicateStartDate","","","",
"ReportMetadataExceptions","Report Metadata Exceptions","String","None","None,Fatal,All","","false","","false","","","","","","","ReportMetadataExceptions","","","",
"ReturnCatalog","Return Catalog","boolean","","","","false","","false","","","","","","","ReturnCatalog","","","",
"ReturnSchema","Return Schema","boolean","","","","false","","false","","","","","","","ReturnSchema","","","",
"ReturnViewsAsTables","Return Views As Tables","String","","","","false","","false","","","","","","","ReturnViewsAsTables","","","",
"SchemaCacheDuration","Schema Cache Duration","String","3600","","","false","","false","","","","","","","SchemaCacheDuration","","","",
"SelectMethod","Select Method","String","","","","false","","false","","","","","","","SelectMethod","","","",
"Serialization.Format","Serialization.Format","String","","","","false","Spark","false","","4","51","","","","Serialization.Format","","","",
"SetBigStringTryClob","Set Big String Try Clob","boolean","","","","false","","false","","","","","","","SetBigStringTryClob","","","",
"SQLDBMSName","SQLDBMS Name","String","","","","false","","false","","","","","","","SQLDBMSName","","","",
"SSLCert","SSL Cert","String","","","","false","","false","SENSITIVE","","","","","MULTILINE","SSLCert","","","",
"SupportAccessLinkedMode","Support Access Linked Mode","boolean","True","","","false","","false","","","","","","","SupportAccessLinkedMode","","","",
"SupportEnhancedSQL","Support Enhanced SQL","boolean","true","","","false","","false","","","99","","","","SupportEnhancedSQL","","","",
"SupportNativeDataType","Support Native Data Type","boolean","False","","","false","","false","","","","","","","SupportNativeDataType","","","",
"SupportsCatalogsInTableDefinitions","Supports Catalogs In Table Definitions","boolean","False","","","false","","false","","","","","","","SupportsCatalogsInTableDefinitions","","","",
"SupportsSchemasInTableDefinitions","Supports Schemas In Table Definitions","boolean","False","","","false","","false","","","","","","","SupportsSchemasInTableDefinitions","","","",
"SupportUnboundedColumns","Support Unbounded Columns","boolean","true","","","false","","false","","","99","","","","SupportUnboundedColumns","","","",
"TestPooledConnection","Test Pooled Connection","boolean","False","","","false","","false","","","99","","","","TestPooledConnection","","","",
"ThrowsKeyNotFound","Throws Key Not Found","boolean","false","","","false","","false","","","","","","","ThrowsKeyNotFound","","","",
"TimeStringFormat","Time String Format","String","","","","false","","false","","","","","","","TimeStringFormat","","","",
"TokenStoreContext","Token Store Context","String","","","","false","OAuth","false","","","","","","","TokenStoreContext","","","",
"TransactionAsBatch","Transaction As Batch","boolean","false","","","false","","false","","","","","","","TransactionAsBatch","","","",
"UID","UID","String","","","","false","","false","","","","","","","UID","","","",
"URL","URL","String","","","","false","Authentication","false","","2","1","","","","URL","","","",
"UseCacheInAccessLinkedMode","Use Cache In Access Linked Mode","String","","","","false","","false","","","","","","","UseCacheInAccessLinkedMode","","","",
"UseColumnLabelAsColumnName","Use Column Label As Column Name","boolean","false","","","false","","false","","","","","","","UseColumnLabelAsColumnName","","","",
"UseInternalSecurityAPI","Use Internal Security API","boolean","","","","false","","false","","","","","","","UseInternalSecurityAPI","","","",
"UsePlatformSSLValidator","Use Platform SSL Validator","boolean","","","","false","","false","","","","","","","UsePlatformSSLValidator","","","",
"UserId","User Id","String","","","","false","","false","","","","","","","UserId","","","",
"Username","Username","String","","","","false","","false","","","","","","","Username","","","",
"ValidateStoredProcedureParameters","Validate Stored Procedure Parameters","boolean","True","","","false","","false","","","","","","","ValidateStoredProcedureParameters","","","",
"WebServerTimeout","Web Server Timeout","int","120","","","false","OAuth","false","","","","","","","WebServerTimeout","","",""};
    return properties;
  }

  /** Returns the names of the properties of the table of getProperties(). */
  @Override
  public String[] names() {
    return OptionNames.namesOf(getProperties());
  }

  /** Returns a property (see getProperty). */
  public String get(String name) {
    return getProperty(name);
  }

  /** Sets a property; a null value removes it. */
  public void set(String name, String value) {
    setProperty(name, value);
  }

  /** Sets a property (see set). */
  public void a(String name, String value) {
    setProperty(name, value);
  }

  /**
   * Returns a property read as an integer, or the default when it is not set.
   *
   * @throws SqlException when the value is not an integer
   */
  public int getInt(String name, int defaultValue) {
    return StringUtils.parseInt(getProperty(name), defaultValue);
  }

  /**
   * Checks that the driver may do a kind of operation: "diskio" (reading and writing files),
   * "network" (opening sockets) or another runtime permission of that name. Without a security
   * manager in the JVM everything is allowed.
   *
   * @param kind the kind of operation
   * @param caller the part of the driver that asks, for the message
   * @throws SqlException (42501) when the security manager refuses it
   */
  public void checkPermission(String kind, String caller) {
    SecurityManager sm = System.getSecurityManager();
    if (sm == null) {
      return;
    }
    try {
      if ("diskio".equalsIgnoreCase(kind)) {
        sm.checkPermission(new java.io.FilePermission("<<ALL FILES>>", "read,write"));
      } else if ("network".equalsIgnoreCase(kind)) {
        sm.checkPermission(new java.net.SocketPermission("*", "connect,resolve"));
      } else {
        sm.checkPermission(new RuntimePermission(kind));
      }
    } catch (SecurityException e) {
      throw new SqlException("42501", caller + " is not allowed the operation " + kind + ": " + e.getMessage(), e);
    }
  }

  /** Returns a property read as a boolean, or the default (see getBoolean). */
  public boolean getBooleanOption(String name, boolean defaultValue) {
    return getBoolean(name, defaultValue);
  }

  /**
   * Sets an option of the provider (such as ConfigKey.BatchOperationMode): the value of a
   * setting that no connection property of the key's name overrides.
   */
  public void setProviderOption(ConfigKey key, Object value) {
    if (value == null) {
      providerOptions.remove(key);
    } else {
      providerOptions.put(key, value);
    }
  }

  /**
   * Returns a setting: a connection property of the key's name, else the provider's option.
   *
   * @return the value, or null when neither has it
   */
  @Override
  public Object fetchResult(ConfigKey key) {
    Object value = super.fetchResult(key);
    return value != null ? value : providerOptions.get(key);
  }

  /** Returns a setting (see fetchResult). */
  public Object getValue(ConfigKey key) {
    return fetchResult(key);
  }

  /** Returns a setting (see fetchResult). */
  public Object getObject(ConfigKey key) {
    return fetchResult(key);
  }

  /** Returns a setting as text, or null when it is not set. */
  public String getString(ConfigKey key) {
    Object value = fetchResult(key);
    return value == null ? null : value.toString();
  }

  /** The services registered on the connection, by the class they are looked up by. */
  private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

  private TypeMapper typeMapper;

  /**
   * Returns the mapper of the result columns' types of the connection, as its IgnoreTypes setting
   * asks (uuid, time: reported as text).
   */
  public synchronized TypeMapper getTypeMapper() {
    if (typeMapper == null) {
      boolean uuid = false, time = false;
      String ignored = getProperty("IgnoreTypes");
      if (ignored != null) {
        for (String type : ignored.split(",")) {
          type = type.trim().toLowerCase();
          uuid |= type.equals("uuid") || type.equals("uniqueidentifier");
          time |= type.equals("time") || type.equals("timetz") || type.equals("time with time zone") || type.equals("time without time zone");
        }
      }
      typeMapper = new TypeMapper(uuid, time);
    }
    return typeMapper;
  }

  /** Registers the service that getService returns for a class. */
  public <T> void registerService(Class<T> type, T service) {
    if (service == null) {
      services.remove(type);
    } else {
      services.put(type, service);
    }
  }

  /**
   * Returns the service of a class registered on the connection; a RecordSource, when none is
   * registered, is a QueryRecordSource (it reads the rows from the data source).
   */
  public Object getService(Class<?> type) {
    Object service = services.get(type);
    if (service == null && type == RecordSource.class) {
      service = new QueryRecordSource();
      services.put(type, service);
    }
    return service;
  }

  /**
   * Returns the hints of a statement, separated by commas: the words of its hint comments
   * (a comment that starts with +, such as a leading "/*+ BULK_DELETE *&#47;") and the hints of
   * its table.
   */
  public String getHints(ColumnDefault statement) {
    StringBuilder sb = new StringBuilder();
    String text = statement instanceof QueryText.Statement ? ((QueryText.Statement) statement).sourceText() : null;
    for (int from = text == null ? -1 : text.indexOf("/*+"); from >= 0; from = text.indexOf("/*+", from + 3)) {
      int end = text.indexOf("*/", from + 3);
      if (end < 0) {
        break;
      }
      for (String word : text.substring(from + 3, end).trim().split("[\\s,]+")) {
        if (word.length() > 0) {
          sb.append(sb.length() == 0 ? "" : ",").append(word);
        }
      }
    }
    Object tableHints = statement == null || statement.getTable() == null ? null : statement.getTable().getHints();
    if (tableHints != null) {
      sb.append(sb.length() == 0 ? "" : ",").append(tableHints);
    }
    return sb.toString();
  }

  /** Returns a setting as text (see getString). */
  public String getSetting(ConfigKey key) {
    return getString(key);
  }

  /** Returns a setting read as a boolean, or the default (see getBoolean). */
  public boolean getOption(ConfigKey key, boolean defaultValue) {
    return getBoolean(key, defaultValue);
  }

  /** Returns a setting read as a boolean, or the default (see getBoolean). */
  public boolean getFlag(ConfigKey key, boolean defaultValue) {
    return getBoolean(key, defaultValue);
  }

  /** Returns a setting read as a boolean, or the default (see getBoolean). */
  public boolean a(ConfigKey key, boolean defaultValue) {
    return getBoolean(key, defaultValue);
  }

  /** Tells whether a setting allows what it names (such as AllowUpdateView); false when it is not set. */
  public boolean isAllowed(ConfigKey key) {
    return getBoolean(key, false);
  }

  /** Tells whether a setting has a value. */
  public boolean isSet(ConfigKey key) {
    return fetchResult(key) != null;
  }

  /** Returns a setting as a list (a text is split at its commas), or the default. */
  public String[] getStrings(ConfigKey key, String[] defaultValue) {
    return getStringArray(key, defaultValue);
  }

  /** Returns a setting as a list (a text is split at its commas), empty when it is not set. */
  public String[] getListProperty(ConfigKey key) {
    return getStringArray(key, new String[0]);
  }

  /** Tells whether the connection is read-only (Readonly): only SELECT statements run. */
  public boolean isReadOnlyMode() {
    return getBoolean("Readonly", false);
  }

  /** Tells whether statements go to the server as they are written (QueryPassthrough). */
  public boolean isPassThrough() {
    return getBoolean("QueryPassthrough", true);
  }

  /** Same as isPassThrough. */
  public boolean isPassthrough() {
    return isPassThrough();
  }

  /** Tells whether statements are the server's own SQL (QueryPassthrough; see isPassThrough). */
  public boolean isNativeSql() {
    return isPassThrough();
  }

  /**
   * Returns the SQL dialect that parses the statements: that of the dialect the provider
   * registers (ConfigKey.Dialect), else null for the standard parser.
   */
  public SqlTextVisitor getDialect() {
    Object dialect = ServerFeatures.providerOptions.get(ConfigKey.Dialect, null);
    if (dialect instanceof BaseDialect)
      return ((BaseDialect) dialect).getDialect();
    return dialect instanceof SqlTextVisitor ? (SqlTextVisitor) dialect : null;
  }

  /** Tells whether a boolean property (e.g. "multistatements") is set to true. */
  public boolean isEnabled(String name) {
    return getBoolean(name, false);
  }

  /**
   * Tells whether statements are initialized when they are made (EagerInitialization), rather
   * than at their first run for those that need the data source.
   */
  public boolean isEagerInitialization() {
    return getBoolean("EagerInitialization", false);
  }

  private Connection3 dataSource;
  private MetadataProvider metadataProvider;

  /**
   * Returns the data source of the connection: the server connection behind its auth layer, as
   * ProviderSetup.createAuthenticator makes it for these settings. The first one made is kept and
   * shared; with fresh=true a new one is made for the caller alone (who closes it).
   */
  public Connection3 connect(boolean fresh) throws Exception {
    if (fresh) {
      return ProviderSetup.createAuthenticator(new ConfigWrapper(this), null);
    }
    synchronized (this) {
      if (dataSource == null) {
        dataSource = ProviderSetup.createAuthenticator(new ConfigWrapper(this), null);
      }
      return dataSource;
    }
  }

  /** Returns the columns of the tables that match, read from the data source of the connection. */
  public ColumnSpec[] getColumns(String catalog, String schema, String table, ColumnSpecOptions options) throws Exception {
    return connect(false).getColumns(catalog, schema, table, options == null ? null : options.getColumnName());
  }

  /**
   * Returns the columns of the tables that match (getColumns(catalog, schema, table) reads them
   * here): those of the linked connection where these settings are linked to one, else those
   * that the connection's data source reads from the server.
   */
  @Override
  public ColumnInfo[] getAttributes(String catalog, String schema, String table) throws Exception {
    if (getLinkedDriver() != null) {
      return super.getAttributes(catalog, schema, table);
    }
    java.util.List<ColumnInfo> columns = new java.util.ArrayList<ColumnInfo>();
    for (ColumnSpec column : connect(false).getColumns(catalog, schema, table, (String) null)) {
      if (column instanceof ColumnInfo) {
        columns.add((ColumnInfo) column);
      }
    }
    return columns.toArray(new ColumnInfo[0]);
  }

  /**
   * Returns the metadata provider of the connection's tables: the one set with
   * setMetadataProvider, else one made the first time, which reads the catalog of the
   * connection's data source with the connection's settings.
   */
  public synchronized MetadataProvider getMetadataProvider() throws Exception {
    if (metadataProvider == null) {
      MetadataProvider provider = new MetadataProvider(new ProviderOptions(), new NamedHandlerRegistry(),
          getProperty("Database"), (level, source, message) -> log(level, LogCategory.SCHEMA, message));
      provider.setOptions(new ConfigWrapper(this));
      metadataProvider = provider;
    }
    return metadataProvider;
  }

  /** Sets the metadata provider of the connection's tables. */
  public void setMetadataProvider(MetadataProvider provider) {
    this.metadataProvider = provider;
  }

  /** Returns the default schema: CustomizedDefaultSchemaName, else public (PostgreSQL's default). */
  public String getSchema() {
    String schema = getProperty("CustomizedDefaultSchemaName");
    return StringUtils.isNullOrEmpty(schema) ? "public" : schema;
  }

  /** Returns the catalog of the connection: the Database property, else the user (PostgreSQL's default database). */
  public String getCatalog() {
    String database = getProperty("Database");
    return StringUtils.isNullOrEmpty(database) ? getProperty("User") : database;
  }

  /** Same as getCatalog. */
  public String getDefaultCatalog() {
    return getCatalog();
  }

  /** Returns the Verbosity of the log: 1 (the default) to 5. */
  public int getVerbosity() {
    try {
      return StringUtils.parseInt(getProperty("Verbosity"), 1);
    } catch (SqlException ex) {
      return 1;
    }
  }

  /** Returns the most detailed level that the log writes (the Verbosity). */
  public int getMaxLogLevel() {
    return getVerbosity();
  }

  /** Returns the path of the log file (Logfile), or null when there is no log. */
  public String getLogPath() {
    return getProperty("Logfile");
  }

  /** Returns the log of the connection, as Logfile, Verbosity and LogModules ask. */
  public synchronized Logger2 getLogger() {
    String path = getLogPath();
    String modules = getProperty("LogModules");
    if (logger == null || !sameLog(path, getVerbosity(), modules)) {
      logger = new ConnectionLog(path, getVerbosity(), modules);
      logPath = path;
      logModules = modules;
    }
    return logger;
  }

  /**
   * Returns a log for the authentication (SSO) code, written to the log of the connection: the
   * secrets of the token requests and responses (clientSecret, accessToken...) and the password
   * are hidden (see SecretMaskingLogger).
   */
  SecretMaskingLogger getSecretMaskingLogger() {
    getLogger();
    SecretMaskingLogger log = new SecretMaskingLogger(logger);
    String password = getProperty("Password");
    log.setSecretValue(password == null ? "" : password);
    return log;
  }

  private boolean sameLog(String path, int verbosity, String modules) {
    return StringUtils.equals(path, logPath) && verbosity == logger.getLevel() && StringUtils.equals(modules, logModules);
  }

  /** Returns the log of the connection (see getLogger). */
  @Override
  public Logger2 getMetaData() {
    return getLogger();
  }

  /** Writes an entry to the log of the connection (see getLogger). */
  public void log(int level, LogCategory category, String message, Object... args) {
    getLogger().log(level, category, message, args);
  }

  /** Writes an entry to the log of the connection (see log). */
  public void a(int level, LogCategory category, String message) {
    getLogger().log(level, category, message);
  }

  /** Returns the properties as a connection string, sorted by name (lower case). */
  public String getConnectionString() {
    Map<String, String> settings = new TreeMap<String, String>();
    for (String name : getPropertyNames()) {
      settings.put(name, getProperty(name));
    }
    return PropertyDefinitions.toConnectionString(settings);
  }
  private FunctionCatalog functionCatalog;
  private ExecutionLog executionLog;

  /** Returns the functions that the data source runs itself (see FunctionCatalog). */
  public synchronized FunctionCatalog getFunctionCatalog() {
    if (functionCatalog == null) {
      functionCatalog = new FunctionCatalog();
    }
    return functionCatalog;
  }

  /** Returns the schema that unqualified tables belong to (same as getSchema). */
  public String getDefaultSchema() {
    return getSchema();
  }

  /**
   * Returns the table options of the connection: the CacheOptions property, read as a
   * TableDescriptor; its row limit is MaxRows when CacheOptions sets none.
   */
  public TableDescriptor getTableOptions() {
    TableDescriptor options = TableDescriptor.create(getProperty("CacheOptions"), null, null);
    if (options.rowLimit < 0) {
      options.rowLimit = getInt("MaxRows", -1);
    }
    return options;
  }

  /**
   * Returns a statement's own handle on the data source of the connection (see connect): its
   * operations run in the connection's session, so that the statements of a connection share its
   * transaction, and closing the handle leaves the session open for the next statement.
   */
  public Connection3 createSource(boolean fresh) throws Exception {
    return new OAuthConnectionWrapper(this, connect(false)) {
      @Override
      public void close() {
      }
    };
  }

  /** Returns the log of the statements that ran on the connection. */
  public synchronized ExecutionLog getExecutionLog() {
    if (executionLog == null) {
      executionLog = new ExecutionLog(this);
    }
    return executionLog;
  }

  private ResultCache resultCache;
  private CacheManager cacheManager;
  private ResultTracker tracker;
  private final StatementPreparer preparer = new StatementPreparer();
  private final TypeRegistry types = new TypeRegistry();

  /** Returns the local tables of the connection's bulk statements and its last result (see ResultCache). */
  public synchronized ResultCache getResultCache() {
    if (resultCache == null) {
      resultCache = new ResultCache();
    }
    return resultCache;
  }

  /** Returns the caches of the connection: its local tables and the results kept for its queries. */
  public synchronized CacheManager getCacheManager() {
    if (cacheManager == null) {
      cacheManager = new CacheManager(getResultCache());
    }
    return cacheManager;
  }

  /** Returns the outcome of the connection's last data change (see ResultTracker). */
  public synchronized ResultTracker getTracker() {
    if (tracker == null) {
      tracker = new ResultTracker();
    }
    return tracker;
  }

  /**
   * Returns the result of the connection's last data change (see getTracker()): its kind, table,
   * statement and the rows it returned; null when none ran.
   */
  public QueryResult getLastResult() {
    ResultTracker t = getTracker();
    QueryText q = t.getStatement();
    return q == null ? null : new QueryResult(q.getType().name(), t.getTable(), q, t.getRows());
  }

  /** Returns the factory of the statements that read the connection's tables. */
  public QueryRunnerFactory getFactory() {
    return new QueryRunnerFactory(this);
  }

  /** Returns how the statements of the connection are checked (isDirect): the settings themselves. */
  public ConnectionProperties getConnectionInfo() {
    return this;
  }

  /** Returns how the statements of the connection are checked (isSkipValidation): the settings themselves. */
  public ConnectionProperties getSchemaOptions() {
    return this;
  }

  /**
   * Tells whether statements go to the data source as written (QueryPassthrough), without being
   * checked against the metadata of their tables first.
   */
  public boolean isDirect() {
    return isPassThrough();
  }

  /** Tells whether statements skip the checks against the metadata of their tables (same as isDirect). */
  public boolean isSkipValidation() {
    return isDirect();
  }

  /** Tells whether the statements of the connection are only prepared, not checked nor changed (a read-only connection). */
  public boolean isPrepared() {
    return isReadOnlyMode();
  }

  /** Returns the options a statement gives itself in its hints (/*+ ... *&#47;), separated by commas. */
  public String getOption(QueryNode statement) {
    return getHints(statement);
  }

  /**
   * Returns the values that the connection gives to the parameters a statement leaves without
   * value: its settings by name (so @Schema takes the Schema setting).
   */
  public java.util.Map<String, Object> getBindOptions() {
    java.util.Map<String, Object> values = new java.util.LinkedHashMap<String, Object>();
    for (String name : names()) {
      String value = getProperty(name);
      if (value != null) {
        values.put(name, value);
      }
    }
    return values;
  }

  /** Creates a batch of statements on the data source of the connection, for a statement. */
  public BatchExecutor getBatch(QueryNode statement) throws Exception {
    return new BatchExecutor(connect(false));
  }

  /** Creates a batch of statements on the data source of the connection (the data source of a statement). */
  public BatchHandler createBatch(Object dataSource) throws Exception {
    return new BatchHandler(connect(false));
  }

  /** Returns what prepares the statements that tasks write themselves. */
  public StatementPreparer getPreparer() {
    return preparer;
  }

  private StatementFactory statementFactory;

  /**
   * Returns the factory that makes the engine's statements (tasks) for SQL text and parsed
   * statements: the driver's PostgreSQL factory.
   */
  public synchronized StatementFactory getStatementFactory() {
    if (statementFactory == null) {
      statementFactory = new StatementFactory();
    }
    return statementFactory;
  }

  /** Returns the names of the SQL types. */
  public TypeRegistry getTypes() {
    return types;
  }

  /** Creates the helper of the temporary tables of a batch INSERT (over getResultCache()). */
  public BulkHelper getBulkHelper() {
    return new BulkHelper(getResultCache());
  }

  /** Returns the converter of the values that a batch INSERT loads into its temporary table. */
  public TypeConverter getBulkConverter() {
    return new TypeConverter();
  }

  /** Returns the converter of the parameter values of a batch INSERT. */
  public TypeConverter getParameterConverter() {
    return new TypeConverter();
  }

  // ------------------------------------------------------------------ the local cache (CACHE statements)

  /** The MaxRows of the connection as it was made: the rows a query returns at most, -1 for all. */
  public int maxRows = getInt("MaxRows", -1);

  private ExecutionListener executionListener;
  private DatabaseConnection cacheConnection;

  /** Returns the core modules to log (LogModules), or null for all. */
  public String getLogModules() {
    return getProperty("LogModules");
  }

  /**
   * Returns the listener told of each statement run; by default one that writes the statement
   * and its update count to the log of the connection (level 3, category SQL).
   */
  public synchronized ExecutionListener getExecutionListener() {
    if (executionListener == null) {
      executionListener = new ExecutionListener() {
        public void onExecuted(String statementId, QueryText query, Connection2 result) {
          int count;
          try {
            count = result == null ? -1 : result.getRowCount();
          } catch (Exception e) {
            count = -1;
          }
          log(3, LogCategory.SQL, "Executed statement {0} ({1} rows changed): {2}", statementId, count,
              query == null ? "" : query.getText());
          if (query != null && query.getCacheQuery() != null && query.getCacheQuery().getStatement() != null) {
            recordReplication(query.getCacheQuery(), count);
          }
        }
      };
    }
    return executionListener;
  }

  /**
   * Records a CACHE statement's run in the replication status table in use (StatusTables) on the
   * connection's data source: its table, the time and the rows it affected. A status that cannot
   * be written is logged, the CACHE statement having run.
   */
  private void recordReplication(CacheQuery cache, int affectedRows) {
    try {
      StatusTable status = StatusTables.getCurrent().create(this, connect(false),
          TableName.of(StatusTables.DEFAULT_TABLE), getTableOptions());
      if (status instanceof ReplicationStatusTable && cache.getTable() != null) {
        ((ReplicationStatusTable) status).record(new ReplicateQuery(cache), null, true, Math.max(affectedRows, 0));
        CachedTables.add(cache.getTable());
      }
    } catch (Exception e) {
      log(1, LogCategory.CACHE, "The replication status could not be recorded: {0}", StringUtils.getMessage(e));
    }
  }

  /** Sets the listener told of each statement run. */
  public synchronized void setExecutionListener(ExecutionListener listener) {
    this.executionListener = listener;
  }

  /** Returns the default options of the CACHE statements (CacheOptions: name=value;...), or null. */
  public String getCacheSettings() {
    return getProperty("CacheOptions");
  }

  /** Returns the settings of the cache's metadata (the same CacheOptions: name=value;...), or null. */
  public String getMetadataSettings() {
    return getCacheSettings();
  }

  private AttributeContext sessionContext;

  /** Returns the attributes of the session of the connection, which expressions read. */
  public synchronized AttributeContext getSessionContext() {
    if (sessionContext == null) {
      sessionContext = new AttributeContext(this);
    }
    return sessionContext;
  }

  private final InstanceRegistry instanceRegistry = new InstanceRegistry();

  /** Returns the objects this connection keeps for its life, by name (e.g. its local views manager). */
  public InstanceRegistry getInstanceRegistry() {
    return instanceRegistry;
  }

  /** Returns the encoding of the files the connection writes (the Charset setting, UTF-8 by default). */
  public String getEncoding() {
    String charset = getProperty("Charset");
    return StringUtils.hasText(charset) ? charset : "UTF-8";
  }

  /** Returns the class of the JDBC driver of the cache database (CacheDriver), or null. */
  public String getCacheDriver() {
    return getProperty("CacheDriver");
  }

  /** Returns the JDBC URL of the cache database (CacheConnection), or null. */
  public String getCacheConnection() {
    return getProperty("CacheConnection");
  }

  /**
   * Returns a connection to the cache database (CacheConnection, CacheDriver), not opened yet:
   * a new one with fresh=true, for the caller alone (who closes it), else the one this
   * connection keeps.
   */
  public DatabaseConnection openConnection(boolean fresh) {
    if (fresh) {
      return BaseDatabase.forSettings(this);
    }
    synchronized (this) {
      if (cacheConnection == null) {
        cacheConnection = BaseDatabase.forSettings(this);
      }
      return cacheConnection;
    }
  }

  /**
   * Hands over the connection to the cache database: the one this connection keeps
   * (fresh=false), which it then lets go of, or a new one. The receiver closes it.
   */
  public DatabaseConnection closeConnection(boolean fresh) {
    DatabaseConnection result = openConnection(fresh);
    if (!fresh) {
      synchronized (this) {
        cacheConnection = null;
      }
    }
    return result;
  }

  /** Returns the first connection of the chain the connection made (its shared data source), or null before one is made. */
  public synchronized Connection3 getFirstConnection() {
    return dataSource;
  }

  /** Returns the foreign keys of a table (which: 1 those it imports, 2 those it exports), from the shared data source or a fresh one. */
  public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int which, boolean shared) throws Exception {
    Connection3 source = connect(!shared);
    try {
      return source.getForeignKeys(catalog, schema, table, which);
    } finally {
      if (!shared)
        source.close();
    }
  }

  /** Returns the data source of the connection, shared (same as connect(false)). */
  @Override
  public Connection3 getDataSource() throws Exception {
    return connect(false);
  }

  /** Returns the data source of the connection: shared, or with fresh=true a new one (see connect). */
  public Connection3 getConnection(boolean fresh) throws Exception {
    return connect(fresh);
  }

  /**
   * Tells whether the queries pending on the shared data source are cancelled: true when the
   * data source was made and is closed now (no query of the connection can run on it).
   */
  public boolean markPendingQueriesCancelled() {
    Connection3 source;
    synchronized (this) {
      source = dataSource;
    }
    try {
      return source != null && !source.isConnected();
    } catch (Exception e) {
      return true;
    }
  }

  /** Tells whether the connection's shared data source is made and connected to the server. */
  public boolean isOpen() {
    Connection3 source;
    synchronized (this) {
      source = dataSource;
    }
    try {
      return source != null && source.isConnected();
    } catch (Exception e) {
      return false;
    }
  }

  /** Opens the connection: makes its shared data source, which connects to the server. */
  public void open() throws Exception {
    connect(false);
  }

  /** Checks that the connection is open; throws 08003 where it is not. */
  public void verify() {
    if (!isOpen()) {
      throw new SqlException("08003", "The connection is not open.");
    }
  }

  /** Returns the SQL dialect of the connection, which parses and writes its statements (getDialect). */
  public SqlTextVisitor getSqlVisitor() {
    return getDialect();
  }

  /**
   * Returns the procedures that match: those of the linked connection where these settings are
   * linked to one, else those the connection's data source reads from the server.
   */
  @Override
  public RoutineRecord[] getProcedures(String catalog, String schema, String pattern) throws Exception {
    if (getLinkedDriver() == null) {
      return connect(false).getRoutines(catalog, schema, pattern);
    }
    java.util.List<RoutineRecord> routines = new java.util.ArrayList<RoutineRecord>();
    for (CatalogEntry e : super.getProcedures(catalog, schema, pattern)) {
      routines.add(e instanceof RoutineRecord ? (RoutineRecord) e
          : new RoutineRecord(e.getCatalog(), e.getSchema(), e.getName(), "PROCEDURE", null,
              java.util.Arrays.asList("Description", e.getProperty("Description"))));
    }
    return routines.toArray(new RoutineRecord[0]);
  }

  /** Returns the parameters of the procedures that match, read from the connection's data source. */
  public ColumnDescriptor[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
    return connect(false).getColumnDescriptors(catalog, schema, procedure);
  }

  /** Returns the local tables the connection keeps between statements, read by name (over getResultCache()). */
  public ProviderInfo getProviderInfo() {
    return new ProviderInfo(getResultCache());
  }

  private QueryStatistics statistics;

  /** Returns how the connection looks up the names of its metadata tables (the naming mode, UpperCaseIdentifiers). */
  public LookupOptions getOptions() {
    LookupOptions options = new LookupOptions();
    options.nameMode = ConfigParser.resolveNameMode(this);
    options.upperCase = getBoolean("UpperCaseIdentifiers", false);
    return options;
  }

  /** Returns what the connection counts of its queries. */
  public synchronized QueryStatistics getStatistics() {
    if (statistics == null) {
      statistics = new QueryStatistics();
    }
    return statistics;
  }

  /** Tells whether the connection's shared data source is made and connected (same as isOpen). */
  public boolean isConnected() {
    return isOpen();
  }

  /** Opens the connection: makes its shared data source (same as connect(false)). */
  public Connection3 connect() throws Exception {
    return connect(false);
  }

  /** Closes the connection's shared data source, if it was made; the next connect makes a new one. */
  public void disconnect() throws Exception {
    Connection3 source;
    synchronized (this) {
      source = dataSource;
      dataSource = null;
    }
    if (source != null) {
      source.close();
    }
  }

  /** Returns the table types that stand for tables and for views (ConfigHolder's settings). */
  public TableTypeFilter getTypeFilter() {
    return new TableTypeFilter(ConfigHolder.getSettings());
  }

  /**
   * Returns the tables of the given types that match, read from the connection's data source.
   * Without options.expandCatalogSchemas a null catalog or schema is the connection's own
   * (getCatalog, getSchema); without options.expandAll a null name matches no table.
   */
  public TableRecord[] fetchTables(String catalog, String schema, String name, String[] types, MetadataOptions options) throws Exception {
    if (name == null && !options.expandAll) {
      return new TableRecord[0];
    }
    if (!options.expandCatalogSchemas) {
      catalog = catalog == null ? getCatalog() : catalog;
      schema = schema == null ? getSchema() : schema;
    }
    TableInfo[] tables = connect(false).getTables(catalog, schema, name, types);
    TableRecord[] result = new TableRecord[tables == null ? 0 : tables.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = new TableRecord(tables[i]);
    }
    return result;
  }

  /** Returns the procedures that match (same as getProcedures). */
  public RoutineRecord[] fetchProcedures(String catalog, String schema, String name) throws Exception {
    return getProcedures(catalog, schema, name);
  }

  /** Returns the parameters of the procedures that match (same as getProcedureParameters). */
  public ColumnDescriptor[] fetchTypes(String catalog, String schema, String name) throws Exception {
    return getProcedureParameters(catalog, schema, name);
  }

  /**
   * Returns the routines that match, read from the connection's shared data source, or with
   * fresh=true from a new one made and closed for the call.
   */
  public TableCollection fetchRoutines(String catalog, String schema, String pattern, boolean fresh) throws Exception {
    Connection3 source = connect(fresh);
    try {
      return new TableCollection(source.getRoutines(catalog, schema, pattern));
    } finally {
      if (fresh) {
        source.close();
      }
    }
  }

  /**
   * Prepares a statement on the connection's data source and returns its parameters as the
   * server describes them. The statement is read in the connection's own catalog and schema
   * (one PostgreSQL connection reads one database), which a null catalog and schema stand for.
   */
  public ParameterMetadata describeStatement(String catalog, String schema, String sql) throws Exception {
    Connection3 source = connect(false);
    DatabaseConnection2 statement = source.connect(new ConnectionContext(QueryText.parse(sql), 1));
    try {
      ResultMetadata metadata = source.getResultMetadata(statement);
      return new ParameterMetadata(metadata == null ? null : metadata.getParameters());
    } finally {
      source.disconnect(statement);
    }
  }

  // The settings under the names SysMetadataConnection's file reads them.

  /** Returns a connection property (same as getProperty). */
  public String getSetting(String name) {
    return getProperty(name);
  }

  /** Returns a connection property read as a boolean, or the default. */
  public boolean getBooleanSetting(String name, boolean defaultValue) {
    return getBoolean(name, defaultValue);
  }

  /** Returns a setting of the provider read as a boolean, or the default. */
  public boolean getConfigFlag(ConfigKey key, boolean defaultValue) {
    return getBoolean(key, defaultValue);
  }

  /** Tells whether the provider's settings say the data source supports a feature (SupportsMultipleSchemas, ...). */
  public boolean isFeatureSupported(ConfigKey key) {
    return getBoolean(key, false);
  }

  /** Returns a setting of the provider as a list (empty when not set). */
  public String[] getConfigArray(ConfigKey key) {
    return getStringArray(key, new String[0]);
  }

  /** Returns a setting of the provider as it is held (a class, a text...), or null. */
  public Object getConfigValue(ConfigKey key) {
    return fetchResult(key);
  }

  /** Returns the folder of the schema files the connection reads and writes: Location, else the system's temporary folder. */
  public String getTempDir() {
    String location = getProperty("Location");
    return StringUtils.isEmpty(location) || location.contains("%") ? System.getProperty("java.io.tmpdir") : location;
  }

  /** Tells whether the statements' SQL goes unchecked: the provider does not parse it (ParseSql false). */
  public boolean isSkipCheck() {
    return !getBoolean(ConfigKey.ParseSql, true);
  }

  /** Returns what checks the names of a statement (the naming options, see getOptions). */
  public LookupOptions getNameNormalizer() {
    return getOptions();
  }

  /** Tells whether the driver may do an operation of a kind (see checkPermission). */
  public boolean hasPermission(String kind) {
    try {
      checkPermission(kind, "The connection");
      return true;
    } catch (SqlException e) {
      return false;
    }
  }

  /** Returns the tables and views of that name (and catalog and schema, where given) the data source holds. */
  public TableList lookupTable(String catalog, String schema, String name) throws Exception {
    return listTables(catalog, schema, name, null, false);
  }

  /** Returns the tables (type TABLE) that match; fresh reads them on a new connection to the data source. */
  public TableList getTables(String catalog, String schema, String name, boolean fresh) throws Exception {
    return listTables(catalog, schema, name, new String[] { "TABLE" }, fresh);
  }

  /** Returns the views (type VIEW) that match; fresh reads them on a new connection to the data source. */
  public TableList getViews(String catalog, String schema, String name, boolean fresh) throws Exception {
    return listTables(catalog, schema, name, new String[] { "VIEW" }, fresh);
  }

  private TableList listTables(String catalog, String schema, String name, String[] types, boolean fresh) throws Exception {
    Connection3 source = connect(fresh);
    try {
      TableList list = new TableList();
      TableInfo[] tables = source.getTables(catalog, schema, name, types);
      if (tables != null) {
        java.util.Collections.addAll(list, tables);
      }
      return list;
    } finally {
      if (fresh) {
        source.close();
      }
    }
  }

  /** Sets a numbered property of the connection (the property named #key). */
  public void setProperty(int key, String value) {
    setProperty("#" + key, value);
  }

  /** Returns what works out the sizes of the columns sys scripts describe. */
  public TypeResolver getTypeResolver() {
    return new TypeResolver();
  }

  /** Tells whether the names of the metadata are upper-cased (UpperCaseIdentifiers). */
  public boolean isUpperCaseNames() {
    return getBoolean("UpperCaseIdentifiers", false);
  }

  /** Tells whether the columns of the tables are not read from the sys_tablecolumns script (the _skiptablecolumns property). */
  public boolean isSkipTableColumns() {
    return getBoolean("_skiptablecolumns", false);
  }
}
