package ValdeRo;

/**
 * The login of the auth schemes that sign in with an OAuth access token (GCPServiceAccount,
 * OAuth, OAuthJWT: the IAM login of Cloud SQL and AlloyDB): the user is the User setting and the
 * password is the access token that the OAuth flow put in the OAuthAccessToken setting. The
 * token is read again at each login, since the flow renews it.
 */
public class OAuthAuthenticator extends AuthProvider
{
	private final DatabaseConnection settings;
	private final String user;

	/**
	 * Creates the login and checks its settings.
	 *
	 * @param settings the settings of the connection
	 * @throws Exception when the User setting is missing
	 */
	public OAuthAuthenticator(DatabaseConnection settings) throws Exception
	{
		this.settings = settings;
		this.user = settings.quoteIdentifier("user");
		if (StringUtils.isNullOrEmpty(user))
		{
			throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.DATA_SOURCE, 327683,
					"User name to login with the OAuth access token should be set."));
		}
	}

	@Override
	protected String getUser()
	{
		return user;
	}

	/**
	 * Returns the access token of the login.
	 *
	 * @throws Exception when the OAuth flow gave no token
	 */
	@Override
	protected String getPassword() throws Exception
	{
		String token = settings.quoteIdentifier("oauthaccesstoken");
		if (StringUtils.isNullOrEmpty(token))
		{
			throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.DATA_SOURCE, 327683,
					"The OAuth access token to login is missing: set OAuthAccessToken or InitiateOAuth."));
		}
		return token;
	}
}
