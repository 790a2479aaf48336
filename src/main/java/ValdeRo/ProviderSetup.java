/*
 * Static provider setup: when the class loads, it fills the shared providerOptions handler with
 * capability settings, registers query features and maps two procedure names to executor classes.
 * createAuthenticator and createOAuthHandler both read the "authscheme" value from the connection
 * and branch on it. AWS schemes check or set options and then resolve an AWS region from the
 * server host before the connection object is built. The static flag noCacheAuth changes how
 * createAuthenticator builds the OAuth connection.
 */
package ValdeRo;

import java.util.Hashtable;

public class ProviderSetup {
  public static final Handler providerOptions = new Handler();
  public static final Hashtable<String, Class> procedureClasses = new Hashtable<String, Class>();
  public static final Hashtable<String, Class> handlerClasses = new Hashtable<String, Class>();
  public static final Hashtable<String, String> defaults = null;
  public static boolean enabled = false;

  /**
   * True when the Redshift feature set is loaded (as ServerFeatures.loaded): the startup message,
   * the login and the query log then use Redshift's forms. This driver talks to PostgreSQL.
   */
  public static boolean loaded = false;

  /**
   * When true, createAuthenticator gives OAuthConnection3 null in place of the
   * MultiHostConnection.
   */
  public static boolean noCacheAuth = false;
  static {
    providerOptions.set(ConfigKey.ProviderOptionsExtensionClass, ProviderOptionsExtension.class);
    ProviderSetup.registerCapabilities(providerOptions);

    QueryFeatures.registry.register(QueryFeatures.Key.ExtendedQueries, QueryFeatures.supported);

    QueryFeatures.registry.register(QueryFeatures.Key.ExtendedQueriesEnhanced, QueryFeatures.supported);

    QueryFeatures.registry.register(QueryFeatures.Key.StreamingProcessor, new StreamProcessor());

    QueryFeatures.registry.register(QueryFeatures.Key.StreamingModes, new String[] { "CSVStream" });

    // Keys are upper-case dotted procedure names; each maps to the class that handles that
    // procedure.
    procedureClasses.put("RSSBUS.AUTHOPS.AUTHPROCEDUREEXECUTOR", AuthSchemeHandler.class);
    procedureClasses.put("RSSBUS.AUTHOPS.GETADMINOAUTHAUTHORIZATIONURL", GetAdminOAuthAuthorizationUrl.class);

  }

  public static Connection3 createAuthenticator(
          final DatabaseConnection dc, final ConnectionOptions s)
          throws Exception {
    final MultiHostConnection mhc = new MultiHostConnection(dc);
    final String authScheme = dc.quoteIdentifier("authscheme");
    // Each branch below assigns this, so the method never returns null.
    Connection3 result = null;

    // AwsIAMRoles needs role ARN, access key and secret key; checkAwsIamSettings throws on the
    // first one missing, before any delegate is built.
    if (StringUtils.textEquals(authScheme, "AwsIAMRoles")) {

      ProviderSetup.checkAwsIamSettings(dc, authScheme);
      result = new Ec2RolesAwareDelegate(dc, mhc);

    } else if (StringUtils.textEquals(authScheme, "AwsEC2Roles")) {

      // AwsEC2Roles skips the credential checks and only sets the bypass option and the region.
      ProviderSetup.bypassTemporaryCreds(dc, authScheme);
      result = new Ec2RolesAwareDelegate(dc, mhc);

    } else {
      // Every other scheme, including an empty or unknown one, takes the OAuth path.
      final OAuthConnection3 oc = new OAuthConnection3(dc, ProviderSetup.noCacheAuth ? null : mhc);
      // Mode 2 is the default; GCPServiceAccount, OAuth and OAuthJWT switch it to 1, while
      // AzureAD, for example, stays at 2.
      int i = 2;
      if (StringUtils.textEquals(authScheme, "GCPServiceAccount")
              || StringUtils.textEquals(authScheme, "OAuth")
              || StringUtils.textEquals(authScheme, "OAuthJWT")) {
        i = 1;
      }
      oc.setAuthMode(i);

      result = new OAuthConnectionWrapper(dc, oc);
    }

    return result;
  }

  /**
   * Checks run in order and stop at the first missing value, so with both ARN and access key empty
   * only the ARN error is thrown; all three use code 0x50003. The region is resolved only after
   * all three are present.
   */
  private static void checkAwsIamSettings(final DatabaseConnection dc, final String authScheme)
          throws Exception {
    if (StringUtils.isNullOrEmpty(dc.quoteIdentifier("AWSRoleARN"))) {
      throw ErrorFactory.create(new ErrorBuilder(
              ErrorCategory.DATA_SOURCE, 0x50003,
              "IAM role ARN must be specified when AuthScheme=" + authScheme
                      + "."));
    }

    if (StringUtils.isNullOrEmpty(dc.quoteIdentifier("AWSAccessKey"))) {
      throw ErrorFactory.create(new ErrorBuilder(
              ErrorCategory.DATA_SOURCE, 0x50003,
              "An Access Key must be specified when AuthScheme=" + authScheme
                      + "."));
    }

    if (StringUtils.isNullOrEmpty(dc.quoteIdentifier("AWSSecretKey"))) {
      throw ErrorFactory.create(new ErrorBuilder(
              ErrorCategory.DATA_SOURCE, 0x50003,
              "A Secret Key must be specified when AuthScheme=" + authScheme
                      + "."));
    }

    ProviderSetup.resolveAwsRegion(dc);
  }

  private static void bypassTemporaryCreds(final DatabaseConnection dc,
                                           final String authScheme) {
    // A failure to set the option is swallowed so that region resolution below still runs.
    try {
      dc.setOption("BypassTemporaryCreds", "True");
    } catch (final Exception ignored) {

    }

    ProviderSetup.resolveAwsRegion(dc);
  }

  // Takes the region from the server host name, else falls back to the default region
  private static void resolveAwsRegion(final DatabaseConnection dc) {
    final String hostname = dc.quoteIdentifier("server");
    // Parse or extract failures are logged at level 1 under the aws category, then control falls
    // through to the default region.
    try {
      final String region = AwsRegionResolver.extractRegion(AwsRegionResolver.parseEndpoint(hostname));
      if (!StringUtils.isNullOrEmpty(region)) {
        dc.setOption("AWSRegion", region);
        // Returning here keeps the default region from overwriting the one found in the host name.
        return;
      }
    } catch (final Exception e) {
      // Logging is skipped when the connection has no metadata object.
      if (dc.getMetaData() != null) {
        dc.getMetaData().log(1, LogCategory.aws,
                e);
      }
    }

    // Reached when the host gave a null or empty region or parsing threw.
    try {
      dc.setOption("AWSRegion", AwsRegionResolver.defaultRegion.getCode());
    } catch (final Exception e) {
      if (dc.getMetaData() != null) {
        dc.getMetaData().log(1, LogCategory.aws,
                e);
      }
    }
  }

  /**
   * Writes a fixed set of capabilities into the given handler; the static block applies it to
   * providerOptions, and the public signature lets another handler get the same settings.
   */
  public static void registerCapabilities(final Handler options) {
    options.set(ConfigKey.CatalogProperty, (Object) "Database");
    options.set(ConfigKey.SupportsMultipleCatalogs, true);
    options.set(ConfigKey.SupportsMultipleSchemas, true);
    options.set(ConfigKey.SupportNoTableQuery, true);
    options.set(ConfigKey.SupportSchemaOnlyQuery, true);
    options.set(ConfigKey.AllowUpdatesWithoutKey, true);
    options.set(ConfigKey.BatchOperationMode, (Object) "General");
    options.set(ConfigKey.SupportTransaction, true);
    // Identifiers are quoted with a double quote on both sides.
    options.set(ConfigKey.IdentifierOpenQuote, (Object) "\"");
    options.set(ConfigKey.IdentifierCloseQuote, (Object) "\"");
    options.set(ConfigKey.Dialect, new PgDialect());
    options.set(ConfigKey.ParameterNameMaxLength, 63);
    // Metadata caching is turned off for schemas, tables, columns, procedures, procedure
    // parameters and indexes.
    options.set(ConfigKey.CacheMetadataSchemas, false);
    options.set(ConfigKey.CacheMetadataTables, false);
    options.set(ConfigKey.CacheMetadataTableColumns, false);
    options.set(ConfigKey.CacheMetadataProcedures, false);
    options.set(ConfigKey.CacheMetadataProcedureParameters, false);
    options.set(ConfigKey.CacheMetadataIndex, false);
    options.set(ConfigKey.KeyProperties, (Object) new String[] { "Server", "Database" });
    options.set(ConfigKey.DataTypeExtensionClass, PgMetadataTypes.class);
    options.set(ConfigKey.SupportPreparedQuerySchema, false);
    options.set(ConfigKey.HasEmbeddedOAuthToken, true);
    options.set(ConfigKey.SourceResolvesFunctions, (Object) "FullFunction");
    options.set(ConfigKey.ExpandCatalogSchemas, false);

    // Function lists are single comma-separated strings with no spaces.
    options.set(ConfigKey.StringFunctions, (Object) ("ASCII,BIT_LENGTH,LENGTH,CHAR," +
            "CHAR_LENGTH,CHARACTER_LENGTH,OCTET_LEN,CONCAT,INSERT,LCASE,UCASE," +
            "LOCATE,POSITION,LEFT,RIGHT,LTRIM,RTRIM,REPEAT,REPLACE,SPACE,SUBSTRING"));

    options.set(ConfigKey.TimeDateFunctions, (Object) ("CURRENT_DATE,CURRENT_TIME,CURRENT_TIMESTAMP,CURDATE," +
            "CURTIME,NOW,EXTRACT,DAYNAME,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,MONTH,MONTHNAME," +
            "QUARTER,WEEK,YEAR,HOUR,MINUTE,SECOND,TIMESTAMPADD,TIMESTAMPDIFF"));

    options.set(ConfigKey.SystemFunctions, (Object) "DATABASE,USER,IFNULL");

    options.set(ConfigKey.NumericFunctions, (Object) ("ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS," +
            "COT,EXP,FLOOR,LOG,LOG10,MOD,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE"));

    options.set(ConfigKey.UseOAuth, (Object) "*");
    options.set(ConfigKey.SupportsAccessMultipleIdSelect, true);
    options.set(ConfigKey.SupportInsertSelect, true);
    options.set(ConfigKey.InsertOptimizationBehavior, (Object) "NONE");
  }

  /**
   * Maps the auth scheme to an auth provider; a scheme in none of the lists, such as "Password",
   * leaves the result null.
   */
  public static AuthProvider createOAuthHandler(final DatabaseConnection dc) throws Exception {
    AuthProvider result = null;

    final String authScheme = dc.quoteIdentifier("authscheme");
    if (StringUtils.textEquals(authScheme, "AzureAD")
            || StringUtils.textEquals(authScheme, "AzurePassword")
            || StringUtils.textEquals(authScheme, "AzureMSI")
            || StringUtils.textEquals(authScheme, "AzureServicePrincipal")
            || StringUtils.textEquals(authScheme, "AzureServicePrincipalCert")) {
      result = new AzureAuthConnection(dc);
    } else {
      // These are the same two AWS schemes that createAuthenticator routes to
      // Ec2RolesAwareDelegate.
      if (StringUtils.textEquals(authScheme, "AwsIAMRoles")
              || StringUtils.textEquals(authScheme, "AwsEC2Roles")) {
        result = new AwsIamAuthenticator(dc);
      } else if (StringUtils.textEquals(authScheme, "GCPServiceAccount")
              || StringUtils.textEquals(authScheme, "OAuth")
              || StringUtils.textEquals(authScheme, "OAuthJWT")) {
        result = new OAuthAuthenticator(dc);
      }
    }

    return result;
  }

}
