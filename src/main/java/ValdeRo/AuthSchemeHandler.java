/*
 * Picks an authentication handler from the auth scheme and the requested operation, then runs it
 * through the query context with itself as the result consumer. The three Google schemes fill in
 * scope and mode properties first; every other scheme copies the connection settings into the
 * properties. When the handler delivers its row, consumeRow saves it and resumes the context, so
 * initialize must run before consumeRow.
 */
package ValdeRo;

/**
 * A handler for the authscheme connection argument.
 */
public class AuthSchemeHandler
    implements AuthHandler, AuthResultConsumer {

  /**
   * Set in initialize and read by consumeRow to resume the same query.
   */
  private Query2 context;

  /**
   * @return always null
   */
  @Override
  public String getName() {
    return null;
  }

  /**
   * Chooses an authentication handler from the authscheme and operation
   * arguments.
   *
   * @param context the Query2 object that triggered this handler.
   */
  @Override
  public void initialize(Query2 context)
      throws SqlException {
    this.context = context;
    DatabaseConnection conn = (DatabaseConnection) context.getAttribute("connection");
    String authScheme = conn.quoteIdentifier("authscheme");
    String operation = context.getParameter("operation");

    // Stays null when the operation matches none of the three token or URL operations.
    AuthHandler proxy = null;
    ResultRow props = context.getProperties();

    if (StringUtils.equalsIgnoreCase(authScheme, "GCPServiceAccount") ||
        StringUtils.equalsIgnoreCase(authScheme, "OAuth") ||
        StringUtils.equalsIgnoreCase(authScheme, "OAuthJWT")) {
      ConfigParser.apply(props, conn);
      OAuthSettings.apply(conn, props, null, null, OAuthSettings.DEFAULT_OPTIONS);

      if (StringUtils.equalsIgnoreCase(authScheme, "OAuth") ||
          StringUtils.equalsIgnoreCase(authScheme, "OAuthJWT")) {
        String scope = conn.quoteIdentifier("scope");
        // The fixed login scope comes first; a user scope of "a" yields the fixed scope followed
        // by ",a", and an empty or null scope leaves the fixed scope alone.
        props.set("scope",
                  "https://www.googleapis.com/auth/alloydb.login" +
                  (StringUtils.isNullOrEmpty(scope) ? "" : ("," + scope)));
        props.set("authmode", "APP");
        if (StringUtils.equalsIgnoreCase(authScheme, "OAuth")) {
          // Only plain OAuth copies callback_url into redirect_uri; OAuthJWT leaves it unset.
          props.set("redirect_uri",
                    props.get("callback_url"));
        }
      } else {
        // Reached only for GCPServiceAccount, which gets the admin scope and JWT mode instead of
        // the login scope.
        props.set("scope", "https://www.googleapis.com/auth/sqlservice.admin");
        props.set("oauth_use_jwt", "true");
      }

      if (StringUtils.equalsIgnoreCase(operation,
                                            "GetOAuthAccessToken") ||
          StringUtils.equalsIgnoreCase(operation,
                                         "RefreshOAuthAccessToken")) {
        proxy = new GcpAccessTokenHandler();
      } else if (
          StringUtils.equalsIgnoreCase(operation,
                                   "GetOAuthAuthorizationURL")) {
        proxy = new GcpAuthorizationUrlHandler();
      }
    } else {

      StringUtils.applyConnectionProperties(this.context.getSettings(),
                           props,
                           false);

      if (StringUtils.equalsIgnoreCase(operation,
                                           "GetOAuthAccessToken") ||
          StringUtils.equalsIgnoreCase(operation,
                                         "RefreshOAuthAccessToken")) {
        proxy = new AccessTokenHandler();
      } else if (
          StringUtils.equalsIgnoreCase(operation,
                                   "GetOAuthAuthorizationURL")) {
        proxy = new AuthorizationUrlHandler();
      }
    }

    context.run(proxy, props, this);
  }

  /**
   * Called with the result obtained through the authentication handler.
   *
   * @param authorizationResult
   * @throws SqlException
   */
  @Override
  public void consumeRow(ResultRow authorizationResult)
      throws SqlException {
    // The result is saved before resuming, so the resumed query sees the stored values.
    OAuthSettings.saveResult(authorizationResult);
    context.resume();
  }
}
