package ValdeRo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Gets the OAuth access token of an AWS IAM Identity Center (SSO) sign-in for a connection that
 * has none: it reads the token cache that the AWS CLI writes on "aws sso login"
 * (~/.aws/sso/cache/*.json, members accessToken and expiresAt) and sets the newest token that
 * has not expired on the connection as OAuthAccessToken.
 */
public class TokenAcquirer
{
	private TokenAcquirer()
	{
	}

	/**
	 * Sets the access token of the SSO cache on the connection.
	 *
	 * @return 0 when a token was found and set, 1 when there is none that is still valid
	 * @throws SqlException when a cache file cannot be read
	 */
	public static int acquireToken(ConnectionProperties c) throws SqlException
	{
		File[] files = new File(new File(new File(System.getProperty("user.home"), ".aws"), "sso"), "cache").listFiles();
		if (files == null)
		{
			return 1;
		}
		long now = System.currentTimeMillis() / 1000;
		String best = null;
		long bestExpires = 0;
		for (File file : files)
		{
			if (!file.getName().endsWith(".json"))
			{
				continue;
			}
			String json;
			try
			{
				json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
			catch (IOException e)
			{
				throw new CredentialException("28000", "Unable to read the SSO token cache " + file + ": " + e.getMessage());
			}
			String token = AwsAuth.jsonField(json, "accessToken");
			String expiresAt = AwsAuth.jsonField(json, "expiresAt");
			if (StringUtils.isNullOrEmpty(token) || StringUtils.isNullOrEmpty(expiresAt))
			{
				continue;
			}
			long expires = AwsAuth.parseTime(expiresAt);
			if (expires > now && expires > bestExpires)
			{
				best = token;
				bestExpires = expires;
			}
		}
		if (best == null)
		{
			return 1;
		}
		c.getLogger().log(1, LogCategory.AUTHENTICATION, "Using the OAuth access token of the AWS SSO cache.");
		c.set("OAuthAccessToken", best);
		return 0;
	}
}
