package ValdeRo;

/**
 * The login of a connection whose auth scheme gives the user and the password itself (Azure AD,
 * AWS IAM, GCP or OAuth): the connection asks it for both when it logs in, instead of reading the
 * User and Password settings. The password is then an access token, got or signed anew at each
 * login. {@link ServerFeatures#createOAuthHandler(ConfigSource)} creates it for the auth scheme.
 */
public abstract class HostInfo
{
	/**
	 * Returns the user that logs in.
	 *
	 * @throws Exception when the user cannot be found out
	 */
	protected abstract String getUser() throws Exception;

	/**
	 * Returns the password of the login: the access token of the auth scheme.
	 *
	 * @throws Exception when the token cannot be got
	 */
	protected abstract String getPassword() throws Exception;
}
