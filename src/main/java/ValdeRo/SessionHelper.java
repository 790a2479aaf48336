package ValdeRo;

/**
 * The OAuth 2 session of a REST client (RFC 6749): its endpoints, the client's id and secret,
 * the access token and the refresh token, set through the client's settings ("OAuthClientId",
 * "OAuthClientSecret", "OAuthAccessToken", "OAuthRefreshToken", "OAuthExpiresIn", read-only
 * "OAuthAuthorizationURL"). An expired access token is renewed at the token endpoint with the
 * refresh token (mode 3) and Box's answer may carry a new refresh token, which is kept.
 */
class SessionHelper {

	/** How the session renews its access token: 3 with the refresh token grant. */
	static class Options {
		public int mode = 0;

		public void setMode(int mode) {
			this.mode = mode;
		}
	}

	private final Options options = new Options();
	private final ProgressListener events;
	private String authorizationUrl = "", tokenUrl = "", refreshUrl = "";
	private String clientId = "", clientSecret = "", accessToken = "", refreshToken = "";
	private long expiresAt = 0;
	private int logLevel = 1;

	/**
	 * A session for the component {@code events}, which also takes its log messages.
	 */
	public SessionHelper(Object parent, Object logger, ProgressListener events) {
		this.events = events;
	}

	/** Sets the authorization and token endpoints ("" refreshes at the token endpoint). */
	public void setEndpoints(String authorizationUrl, String tokenUrl, String refreshUrl) {
		this.authorizationUrl = authorizationUrl;
		this.tokenUrl = tokenUrl;
		this.refreshUrl = refreshUrl;
	}

	public Options getOptions() {
		return options;
	}

	/** Whether the setting is one of the session's. */
	public boolean handles(ConfigEntry entry) {
		return entry.getName().regionMatches(true, 0, "OAuth", 0, 5);
	}

	/** Reads or sets a setting of the session ({@link #handles(ConfigEntry)}, or LogLevel). */
	public String applySetting(ConfigEntry entry) {
		String name = entry.getName();
		boolean get = entry.isGet();
		String v = entry.getString();
		if (name.equalsIgnoreCase("LogLevel")) {
			if (!get) {
				logLevel = entry.getInt();
			}
			return get ? "" + logLevel : "";
		} else if (name.equalsIgnoreCase("OAuthAuthorizationURL") && get) {
			return authorizationUrl + "?response_type=code&client_id=" + clientId;
		} else if (name.equalsIgnoreCase("OAuthClientId")) {
			if (get) return clientId;
			clientId = v;
		} else if (name.equalsIgnoreCase("OAuthClientSecret")) {
			if (get) return clientSecret;
			clientSecret = v;
		} else if (name.equalsIgnoreCase("OAuthAccessToken")) {
			if (get) return accessToken;
			accessToken = v;
		} else if (name.equalsIgnoreCase("OAuthRefreshToken")) {
			if (get) return refreshToken;
			refreshToken = v;
		} else if (name.equalsIgnoreCase("OAuthExpiresIn")) {
			if (get) return "" + Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000);
			expiresAt = System.currentTimeMillis() + entry.getLong() * 1000;
		} else {
			throw new AsnException(201, "Unknown configuration setting: " + name + ".");
		}
		return "";
	}

	/** Whether the session holds a token to authorize requests with. */
	public boolean isActive() {
		return accessToken.length() > 0 || refreshToken.length() > 0;
	}

	/** Whether the access token is missing or expires within a minute. */
	public boolean needsRefresh() {
		return accessToken.length() == 0 || (expiresAt > 0 && expiresAt - 60000 < System.currentTimeMillis());
	}

	/**
	 * Renews the access token with the refresh token (unless it is still good and not
	 * {@code force}d).
	 *
	 * @throws AsnException (603) where the session cannot renew it or the endpoint refuses
	 */
	public void refresh(boolean force) {
		if (!force && !needsRefresh()) {
			return;
		}
		if (options.mode != 3 || refreshToken.length() == 0) {
			throw new AsnException(603, "The OAuth access token has expired and there is no refresh token to renew it.");
		}
		HttpRequestConfig config = new HttpRequestConfig();
		config.setUrl(refreshUrl.length() > 0 ? refreshUrl : tokenUrl);
		config.setTimeout(60);
		config.setIgnoreHttpErrors(true);
		config.setJsonResponse(true);
		HttpClient http = new HttpClient(config);
		http.setBody("application/x-www-form-urlencoded", "grant_type=refresh_token&refresh_token="
				+ encode(refreshToken) + "&client_id=" + encode(clientId) + "&client_secret=" + encode(clientSecret));
		if (events != null && logLevel >= 2) {
			events.onMessage(2, "Refreshing the OAuth access token at " + config.getUrl());
		}
		try {
			http.execute("POST");
		} finally {
			http.close();
		}
		JsonParserEngine json = new JsonParserEngine(null, null);
		json.setInput(http.getResponse().getBody());
		json.parse();
		if (http.getResponse().getStatus() >= 400 || !json.hasAttribute("/json/access_token")) {
			String error = json.hasAttribute("/json/error") ? value(json, "/json/error") : http.getResponse().getStatusText();
			throw new AsnException(603, "Unable to refresh the OAuth access token: " + error);
		}
		accessToken = value(json, "/json/access_token");
		if (json.hasAttribute("/json/refresh_token")) {
			refreshToken = value(json, "/json/refresh_token");
		}
		expiresAt = json.hasAttribute("/json/expires_in")
				? System.currentTimeMillis() + Long.parseLong(value(json, "/json/expires_in")) * 1000 : 0;
	}

	public String getAccessToken() {
		return accessToken;
	}

	private static String value(JsonParserEngine json, String path) {
		json.setXPath(path);
		return json.getTextValue();
	}

	private static String encode(String s) {
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
