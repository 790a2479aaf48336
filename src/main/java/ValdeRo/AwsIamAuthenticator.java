/*
 * Connects to a database with a short-lived AWS IAM token in place of a password. readSettings
 * checks and stores the server, port, user and region, and fetchToken later signs a token from
 * three temporary credential settings. getUser and getToken hand both values to the base class.
 * readSettings must run before fetchToken, because the signer uses the values it stores.
 */
package ValdeRo;

public class AwsIamAuthenticator extends TokenAuthenticator {

  private String user;
  private String server;
  private String port;
  private String region;

  private String token;

  /**
   * Constructor
   * 
   * @param xs DatabaseConnection
   * @throws Exception
   */
  public AwsIamAuthenticator(DatabaseConnection xs) throws Exception {
    super(xs);
  }

  @Override
  protected void readSettings(DatabaseConnection xs) throws Exception {
    // Each setting is read through xs.quoteIdentifier with the setting's key, and the same call
    // reads every other setting in this class.
    server = xs.quoteIdentifier("server");
    if (StringUtils.isNullOrEmpty(server)) {
      throw ErrorFactory.wrap(new ErrorMessage(
          ProtocolCategory.DATA_SOURCE,
          327683,
          "AWS PostgreSQL server should be set."));
    }
    port = xs.quoteIdentifier("port");
    if (StringUtils.isNullOrEmpty(port)) {
      // An empty port falls back to 5432, which is stored as the string "5432".
      port = String.valueOf(5432);
    }
    user = xs.quoteIdentifier("user");
    if (StringUtils.isNullOrEmpty(user)) {
      throw ErrorFactory.wrap(new ErrorMessage(
          ProtocolCategory.DATA_SOURCE,
          327683,
          "User name to login AWS PostgreSQL should be set."));
    }
    // The raw region setting goes through AwsRegions.resolve first, and an empty result stops
    // authentication here.
    region = AwsRegions.resolve(xs.quoteIdentifier("AWSRegion"));
    if (StringUtils.isNullOrEmpty(region)) {
      throw ErrorFactory.wrap(new ErrorMessage(
          ProtocolCategory.DATA_SOURCE,
          327683,
          "Region not set up. Cannot authenticate."));
    }
  }

  @Override
  protected String getUser() {
    return user;
  }

  @Override
  protected String getToken() {
    return token;
  }

  @Override
  protected void fetchToken(DatabaseConnection settings) throws Exception {
    String sessionToken = settings.quoteIdentifier("_sessiontoken");
    String accessKey = settings.quoteIdentifier("_accesskey");
    String secretKey = settings.quoteIdentifier("_secretkey");
    // All three credential values must be present; if any is null or empty, no token is signed.
    if (StringUtils.isNullOrEmpty(sessionToken) || StringUtils.isNullOrEmpty(accessKey)
        || StringUtils.isNullOrEmpty(secretKey)) {
      throw ErrorFactory.wrap(new ErrorMessage(
          ProtocolCategory.TCP,
          65539,
          "Cannot assume the IAM role with specified ARN"));
    }

    // The token is kept in the field for getToken, which returns null until this line has run.
    token = new RdsIamTokenSigner().generateToken(region, accessKey, secretKey, sessionToken,
        user, server, port);
  }
}
