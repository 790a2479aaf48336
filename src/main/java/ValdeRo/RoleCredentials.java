package ValdeRo;

/**
 * The temporary credentials of one role of a role chain.
 */
public class RoleCredentials
{
	private final String roleArn;
	private final String accessKey;
	private final String secretKey;
	private final String sessionToken;
	private final String expires;

	public RoleCredentials(String roleArn, String accessKey, String secretKey, String sessionToken, String expires)
	{
		this.roleArn = roleArn;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.sessionToken = sessionToken;
		this.expires = expires;
	}

	public String getRoleArn()
	{
		return roleArn;
	}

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

	/** Seconds since 1970 (empty when unknown). */
	public String getExpires()
	{
		return expires;
	}

	/**
	 * Tells whether these are the credentials of the role and still good for a minute.
	 */
	boolean isValidFor(String role)
	{
		if (role == null || !role.equals(roleArn))
			return false;
		try
		{
			return Long.parseLong(expires) > System.currentTimeMillis() / 1000 + 60;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
