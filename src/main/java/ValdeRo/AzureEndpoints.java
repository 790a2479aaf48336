package ValdeRo;

import java.util.Locale;

/**
 * The sign-in endpoints of Azure AD in each Azure cloud (AzureEnvironment setting). Version 1 is
 * the first OAuth endpoint ({@code /oauth2/authorize}), version 2 the v2.0 endpoint
 * ({@code /oauth2/v2.0/authorize}); the tenant is put in the URL as given (a tenant id, a domain,
 * "common", or a placeholder such as "{0}").
 */
public final class AzureEndpoints
{
	private AzureEndpoints()
	{
	}

	/**
	 * Returns the sign-in host of an Azure cloud: GLOBAL (the default), CHINA, USGOVT,
	 * USGOVTDOD, GERMANY.
	 */
	public static String getLoginHost(String environment)
	{
		String env = environment == null ? "" : environment.trim().toUpperCase(Locale.ROOT);
		if (env.equals("CHINA"))
		{
			return "https://login.chinacloudapi.cn";
		}
		if (env.equals("USGOVT") || env.equals("USGOVTDOD") || env.equals("USGOVTHIGH"))
		{
			return "https://login.microsoftonline.us";
		}
		if (env.equals("GERMANY"))
		{
			return "https://login.microsoftonline.de";
		}
		return "https://login.microsoftonline.com";
	}

	/** Returns the authorization URL of a tenant for the endpoint version (1 or 2). */
	public static String getAuthorizeUrl(String environment, String tenant, int version)
	{
		return getLoginHost(environment) + "/" + tenant + (version >= 2 ? "/oauth2/v2.0/authorize" : "/oauth2/authorize");
	}

	/** Returns the token URL of a tenant for the endpoint version (1 or 2). */
	public static String getTokenUrl(String environment, String tenant, int version)
	{
		return getLoginHost(environment) + "/" + tenant + (version >= 2 ? "/oauth2/v2.0/token" : "/oauth2/token");
	}

	/** Returns the admin consent URL of a tenant for the endpoint version (1 or 2). */
	public static String getAdminConsentUrl(String environment, String tenant, int version)
	{
		return getLoginHost(environment) + "/" + tenant + (version >= 2 ? "/v2.0/adminconsent" : "/adminconsent");
	}
}
