package ValdeRo;

/**
 * A source of AWS credentials: {@link #resolve} fills the access key, secret key, session token
 * and expiry (seconds since 1970) from the connection's settings and a request row.
 */
public abstract class CredentialsProviderBase
{
	protected String accessKey;
	protected String secretKey;
	protected String sessionToken;
	protected String expires;

	/**
	 * Gets the credentials.
	 *
	 * @param props the connection's settings
	 * @param record the request (RoleARN, AccessKey, SecretKey, SecurityToken, ExternalId...)
	 */
	public abstract void resolve(ConnectionProperties props, ResultRow record) throws SqlException;

	public String getAccessKey()
	{
		return accessKey;
	}

	public String getSecretKey()
	{
		return secretKey;
	}

	public String getSessionToken()
	{
		return sessionToken;
	}

	public String getExpires()
	{
		return expires;
	}
}
