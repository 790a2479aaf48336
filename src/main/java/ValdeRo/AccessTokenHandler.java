package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gets an OAuth 2.0 access token (GetOAuthAccessToken, RefreshOAuthAccessToken): it posts a
 * token request to the token URL (OAuthAccessTokenURL; OAuthRefreshTokenURL for a refresh) with
 * the grant that the operation and settings ask for, reads the JSON answer and puts in the
 * output OAuthAccessToken, OAuthRefreshToken, ExpiresIn (also as OAuthExpiresIn),
 * OAuthTokenTimestamp (milliseconds) and the OAuthSettingsLocation of the settings.
 *
 * <p>Grants: REFRESH (operation RefreshOAuthAccessToken or GrantType REFRESH; the
 * OAuthRefreshToken), CLIENT (client credentials), PASSWORD (User and Password), and CODE, the
 * default (the Verifier that the authorization URL gave, with the callback URL). An error answer
 * fails with the text at the errormessagepath of the settings (/json/error_description by
 * default) and the code at errorcodepath (/json/error).
 */
public class AccessTokenHandler implements AuthHandler
{
	@Override
	public String getName()
	{
		return "GetOAuthAccessToken";
	}

	@Override
	public void handle(Query2 run) throws SqlException
	{
		ResultRow props = run.getProperties();
		Map<String, String> params = new LinkedHashMap<String, String>();
		String grant = grantType(run, props);
		boolean refresh = grant.equals("REFRESH");
		if (refresh)
		{
			String token = AuthorizationUrlHandler.value(run, props, "OAuthRefreshToken");
			if (token == null)
			{
				throw ConfigErrors.missingValue("The OAuthRefreshToken value must be specified.");
			}
			params.put("grant_type", "refresh_token");
			params.put("refresh_token", token);
		}
		else if (!grantParameters(run, props, params))
		{
			if (grant.equals("CLIENT"))
			{
				params.put("grant_type", "client_credentials");
			}
			else if (grant.equals("PASSWORD"))
			{
				params.put("grant_type", "password");
				AuthorizationUrlHandler.put(params, "username", AuthorizationUrlHandler.value(run, props, "User"));
				AuthorizationUrlHandler.put(params, "password", AuthorizationUrlHandler.value(run, props, "Password"));
			}
			else
			{
				String verifier = AuthorizationUrlHandler.value(run, props, "Verifier");
				if (verifier == null)
				{
					verifier = AuthorizationUrlHandler.value(run, props, "OAuthVerifier");
				}
				if (verifier == null)
				{
					throw ConfigErrors.missingValue("The Verifier value must be specified: open the URL that"
							+ " GetOAuthAuthorizationURL gives and pass the code it returns.");
				}
				params.put("grant_type", "authorization_code");
				params.put("code", verifier);
				AuthorizationUrlHandler.put(params, "redirect_uri", AuthorizationUrlHandler.redirectUri(run, props));
			}
		}
		if (!params.containsKey("assertion"))
		{
			String clientId = AuthorizationUrlHandler.value(run, props, "OAuthClientId");
			if (clientId == null)
			{
				throw ConfigErrors.missingValue("The OAuthClientId value must be specified.");
			}
			params.put("client_id", clientId);
			AuthorizationUrlHandler.put(params, "client_secret", AuthorizationUrlHandler.value(run, props, "OAuthClientSecret"));
		}
		if (!refresh && !params.containsKey("scope") && !params.containsKey("assertion"))
		{
			AuthorizationUrlHandler.put(params, "scope", AuthorizationUrlHandler.value(run, props, "Scope"));
		}
		AuthorizationUrlHandler.extraParameters(props, params);

		String url = refresh ? AuthorizationUrlHandler.value(run, props, "OAuthRefreshTokenURL") : null;
		if (url == null)
		{
			url = StringUtils.ifEmpty(AuthorizationUrlHandler.value(run, props, "OAuthAccessTokenURL"), defaultTokenUrl());
		}
		if (StringUtils.isNullOrEmpty(url))
		{
			throw ConfigErrors.missingValue("The OAuthAccessTokenURL value must be specified.");
		}
		String body = post(url, AuthorizationUrlHandler.formEncode(params));
		readToken(body, props, run.getOutput(), params.get("refresh_token"));
	}

	/** Returns the grant: REFRESH, CLIENT, PASSWORD or CODE. */
	private static String grantType(Query2 run, ResultRow props)
	{
		String operation = run.getParameter("operation");
		if (StringUtils.equalsIgnoreCase(operation, "RefreshOAuthAccessToken"))
		{
			return "REFRESH";
		}
		String grant = AuthorizationUrlHandler.value(run, props, "GrantType");
		if (grant == null)
		{
			grant = AuthorizationUrlHandler.value(run, props, "grant_type");
		}
		grant = grant == null ? "CODE" : grant.trim().toUpperCase();
		if (grant.equals("CLIENT_CREDENTIALS"))
		{
			return "CLIENT";
		}
		if (grant.equals("REFRESH_TOKEN"))
		{
			return "REFRESH";
		}
		return grant;
	}

	/**
	 * Lets a service put the parameters of a grant of its own (such as a signed assertion).
	 *
	 * @return true when it did, false to use the grant of the settings
	 */
	protected boolean grantParameters(Query2 run, ResultRow props, Map<String, String> params) throws SqlException
	{
		return false;
	}

	/** Returns the token URL of the service when the settings give none (none here). */
	protected String defaultTokenUrl()
	{
		return null;
	}

	/** Posts a form to the token URL and returns the answer (an error answer too). */
	private static String post(String url, String form) throws SqlException
	{
		HttpRequestConfig config = new HttpRequestConfig();
		config.setUrl(url);
		config.setTimeout(60);
		config.setJsonResponse(true);
		config.setIgnoreHttpErrors(true);
		config.getMaskedFields().add("access_token");
		config.getMaskedFields().add("refresh_token");
		HttpClient client = new HttpClient(config);
		try
		{
			client.setBody("application/x-www-form-urlencoded", form);
			client.execute("POST");
			String body = client.getResponse().getBody();
			return body == null ? "" : body;
		}
		finally
		{
			client.close();
		}
	}

	/**
	 * Reads a token answer into the output.
	 *
	 * @param body the JSON answer
	 * @param props the properties (error paths, settings location)
	 * @param output the row that gets the tokens
	 * @param refreshToken the refresh token sent, kept when the answer has no new one
	 * @throws SqlException (28000) when the answer is an error or has no access token
	 */
	static void readToken(String body, ResultRow props, ResultRow output, String refreshToken) throws SqlException
	{
		JsonReader json = new JsonReader();
		json.setFlag(true);
		json.setName(body);
		try
		{
			json.readStart();
		}
		catch (SqlConnectionException e)
		{
			throw new SqlException(ConfigErrors.INVALID_AUTHORIZATION, "The token answer is not JSON: " + e.getMessage(), e);
		}
		String accessToken = text(json, "/json/access_token");
		if (accessToken == null)
		{
			String message = text(json, StringUtils.ifEmpty(props.get("errormessagepath"), "/json/error_description"));
			String code = text(json, StringUtils.ifEmpty(props.get("errorcodepath"), "/json/error"));
			if (message == null)
			{
				message = text(json, "/json/error");
			}
			throw new SqlException(ConfigErrors.INVALID_AUTHORIZATION, "The OAuth token request failed"
					+ (code == null ? "" : " [" + code + "]") + ": " + (message == null ? "the answer has no access token." : message));
		}
		String newRefresh = text(json, "/json/refresh_token");
		String expiresIn = StringUtils.ifEmpty(text(json, "/json/expires_in"), "-1");
		output.set("OAuthAccessToken", accessToken);
		output.set("OAuthRefreshToken", newRefresh != null ? newRefresh : refreshToken);
		output.set("ExpiresIn", expiresIn);
		output.set("OAuthExpiresIn", expiresIn);
		output.set("OAuthTokenTimestamp", String.valueOf(System.currentTimeMillis()));
		output.set("OAuthSettingsLocation", props.get("OAuthSettingsLocation"));
	}

	/** Returns the text at a path of the JSON answer, or null when it has none. */
	private static String text(JsonReader json, String path)
	{
		if (!json.hasAttribute(path))
		{
			return null;
		}
		json.setPrefix(path);
		String v = json.getTextValue();
		return StringUtils.isNullOrEmpty(v) || v.equals("null") ? null : v;
	}
}
