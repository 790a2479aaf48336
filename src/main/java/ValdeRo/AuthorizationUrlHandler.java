package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the OAuth 2.0 authorization URL (GetOAuthAuthorizationURL): the URL the user opens to
 * let the application in; the service then sends the verifier code to the callback URL. It reads
 * the operation's parameters (CallbackUrl, Scope, State, Prompt), then its properties
 * (OAuthAuthorizationURL, OAuthClientId, redirect_uri or callback_url, scope, and the extra
 * parameters named "oauthparam:NAME" or "param:NAME"), and puts the URL in the output as "URL".
 */
public class AuthorizationUrlHandler implements AuthHandler
{
	@Override
	public String getName()
	{
		return "GetOAuthAuthorizationURL";
	}

	@Override
	public void handle(Query2 run) throws SqlException
	{
		ResultRow props = run.getProperties();
		String url = StringUtils.ifEmpty(value(run, props, "OAuthAuthorizationURL"), defaultAuthorizeUrl());
		if (StringUtils.isNullOrEmpty(url))
		{
			throw ConfigErrors.missingValue("The OAuthAuthorizationURL value must be specified.");
		}
		String clientId = value(run, props, "OAuthClientId");
		if (StringUtils.isNullOrEmpty(clientId))
		{
			throw ConfigErrors.missingValue("The OAuthClientId value must be specified.");
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("response_type", "code");
		params.put("client_id", clientId);
		put(params, "redirect_uri", redirectUri(run, props));
		put(params, "scope", value(run, props, "Scope"));
		put(params, "state", value(run, props, "State"));
		put(params, "prompt", value(run, props, "Prompt"));
		addParameters(run, props, params);
		extraParameters(props, params);
		run.getOutput().set("URL", url + (url.indexOf('?') < 0 ? "?" : "&") + formEncode(params));
	}

	/** Returns the authorization URL of the service when the settings give none (none here). */
	protected String defaultAuthorizeUrl()
	{
		return null;
	}

	/** Adds the parameters that the service wants besides the standard ones (none here). */
	protected void addParameters(Query2 run, ResultRow props, Map<String, String> params)
	{
	}

	/**
	 * Returns a value: the operation's parameter of the name, else its property of the name, else
	 * null.
	 */
	static String value(Query2 run, ResultRow props, String name)
	{
		String v = run.getParameter(name);
		if (StringUtils.isNullOrEmpty(v) && props != null)
		{
			v = props.get(name);
		}
		return StringUtils.isNullOrEmpty(v) ? null : v;
	}

	/** Returns the callback URL: parameter CallbackUrl, else redirect_uri, else callback_url. */
	static String redirectUri(Query2 run, ResultRow props)
	{
		String v = value(run, props, "CallbackUrl");
		if (v == null)
		{
			v = value(run, props, "redirect_uri");
		}
		return v == null ? value(run, props, "callback_url") : v;
	}

	static void put(Map<String, String> params, String name, String value)
	{
		if (!StringUtils.isNullOrEmpty(value))
		{
			params.put(name, value);
		}
	}

	/** Adds the properties named "oauthparam:NAME" or "param:NAME" as parameters NAME. */
	static void extraParameters(ResultRow props, Map<String, String> params)
	{
		for (String key : props.getFieldNames())
		{
			String lower = key.toLowerCase();
			int colon = lower.indexOf(':');
			if ((lower.startsWith("oauthparam:") || lower.startsWith("param:")) && colon < key.length() - 1)
			{
				put(params, key.substring(colon + 1), props.get(key));
			}
		}
	}

	/** Writes parameters as an application/x-www-form-urlencoded text. */
	static String formEncode(Map<String, String> params)
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet())
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(StringUtils.urlEncode(p.getKey(), true)).append('=').append(StringUtils.urlEncode(p.getValue(), true));
		}
		return sb.toString();
	}
}
