package ValdeRo;

/**
 * The login of an auth scheme whose password is a token made for each login (an AWS RDS IAM
 * token, for instance): the settings are read and checked when it is created; the token is
 * fetched again each time the password is asked for, since such tokens are short-lived.
 */
public abstract class TokenAuthenticator extends AuthProvider
{
	private final DatabaseConnection settings;

	/**
	 * Creates the login and reads its settings.
	 *
	 * @param settings the settings of the connection
	 * @throws Exception when a setting the scheme needs is missing
	 */
	protected TokenAuthenticator(DatabaseConnection settings) throws Exception
	{
		this.settings = settings;
		readSettings(settings);
	}

	/**
	 * Reads and checks the settings of the auth scheme.
	 *
	 * @throws Exception when a setting is missing or wrong
	 */
	protected abstract void readSettings(DatabaseConnection settings) throws Exception;

	/**
	 * Gets a new token from the settings (and the credentials in them), for {@link #getToken()}.
	 *
	 * @throws Exception when no token can be made
	 */
	protected abstract void fetchToken(DatabaseConnection settings) throws Exception;

	/** Returns the token that {@link #fetchToken(DatabaseConnection)} got last. */
	protected abstract String getToken();

	/** Returns the settings of the connection. */
	protected DatabaseConnection getSettings()
	{
		return settings;
	}

	/**
	 * Fetches a new token and returns it.
	 */
	@Override
	protected String getPassword() throws Exception
	{
		fetchToken(settings);
		return getToken();
	}
}
