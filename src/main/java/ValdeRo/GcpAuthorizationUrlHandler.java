package ValdeRo;

import java.util.Map;

/**
 * Builds the Google OAuth 2.0 authorization URL (for AlloyDB / Cloud SQL logins): Google's
 * authorization endpoint unless the settings give another, with access_type (AccessType
 * parameter, OFFLINE by default, so that a refresh token comes back) and prompt=consent unless
 * a Prompt is given; scopes given with commas are sent with spaces.
 */
public class GcpAuthorizationUrlHandler extends AuthorizationUrlHandler
{
	/** Google's authorization endpoint. */
	public static final String AUTHORIZE_URL = "https://accounts.google.com/o/oauth2/auth";

	@Override
	protected String defaultAuthorizeUrl()
	{
		return AUTHORIZE_URL;
	}

	@Override
	protected void addParameters(Query2 run, ResultRow props, Map<String, String> params)
	{
		String scope = params.get("scope");
		if (scope != null)
		{
			params.put("scope", scope.replace(',', ' ').trim());
		}
		String accessType = value(run, props, "AccessType");
		params.put("access_type", accessType == null ? "offline" : accessType.toLowerCase());
		if (!params.containsKey("prompt"))
		{
			params.put("prompt", "consent");
		}
	}
}
