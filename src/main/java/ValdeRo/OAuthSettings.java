package ValdeRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The OAuth settings of a login (client id and secret, grant type, endpoints, a token that the
 * settings give already), read from the connection and written into the properties that the
 * OAuth handlers ({@link AccessTokenHandler}, {@link AuthorizationUrlHandler}) read. A service
 * (such as {@link AzureAdAuthConfig}) extends it to give its endpoints and rules.
 *
 * <p>The keys written: OAuthVersion, OAuthClientId, OAuthClientSecret, OAuthAccessToken,
 * GrantType, OAuthAuthorizationURL, OAuthAccessTokenURL, OAuthRefreshTokenURL.
 */
public class OAuthSettings
{
	/** Options of {@link #apply}: load, apply and validate the settings. */
	public static final int DEFAULT_OPTIONS = 0;

	/** Option of {@link #apply}: do not validate the settings. */
	public static final int NO_VALIDATION = 1;

	/** The OAuth version ("1.0" or "2.0"). */
	protected String oauthVersion = "2.0";

	/** The settings of the login, or null to read those of the connection. */
	protected Settings2 settings;

	/** The grant type (CODE, CLIENT, REFRESH, PASSWORD ...), or null when not chosen yet. */
	protected String grantType;

	/** The URL where the user authorizes the application. */
	protected String authorizeUrl;

	/** The URL that gives the access token. */
	protected String tokenUrl;

	/** The URL that refreshes the access token (the token URL when not set). */
	protected String refreshTokenUrl;

	/** An access token that the settings give already. */
	protected String accessToken;

	/** The client id of the application. */
	protected String clientId;

	/** The client secret of the application. */
	protected String clientSecret;

	/**
	 * Completes the properties of an OAuth operation: the OAuth settings of the connection are
	 * copied in (keeping the values the properties have), then the settings of a service, when
	 * given, are loaded, applied and validated.
	 *
	 * @param conn the connection
	 * @param props the properties of the operation, which get the settings
	 * @param config the settings of a service, or null
	 * @param run the run of the operation, or null (a run with the connection is made)
	 * @param options DEFAULT_OPTIONS, or NO_VALIDATION
	 * @throws SqlException when a setting the login needs is missing
	 */
	public static void apply(DatabaseConnection conn, ResultRow props, OAuthSettings config, Query2 run, int options)
			throws SqlException
	{
		ConfigParser.apply(props, conn);
		copy(props, "OAuthClientId", "oauthclientid");
		copy(props, "OAuthClientSecret", "oauthclientsecret");
		copy(props, "GrantType", "oauthgranttype");
		if (config == null)
		{
			return;
		}
		if (run == null)
		{
			run = new Query2();
			run.setAttribute("connection", conn);
		}
		config.loadConfig(run, props);
		config.applyConfig(run, props);
		if ((options & NO_VALIDATION) == 0)
		{
			config.validate();
		}
	}

	private static void copy(ResultRow props, String to, String from)
	{
		if (StringUtils.isNullOrEmpty(props.get(to)) && !StringUtils.isNullOrEmpty(props.get(from)))
		{
			props.set(to, props.get(from));
		}
	}

	/**
	 * Reads the settings: those of {@link #settings} (else of the connection of the run), then
	 * the default configuration for what they do not give.
	 */
	protected void loadConfig(Query2 c, ResultRow defaultConfig) throws SqlException
	{
		Settings2 login = settings;
		if (login == null && c != null && c.getAttribute("connection") instanceof DatabaseConnection)
		{
			login = new DelegatingConfig((DatabaseConnection) c.getAttribute("connection"));
		}
		clientId = first(clientId, login, defaultConfig, "OAuthClientId");
		clientSecret = first(clientSecret, login, defaultConfig, "OAuthClientSecret");
		accessToken = first(accessToken, login, defaultConfig, "OAuthAccessToken");
		grantType = first(grantType, login, defaultConfig, "OAuthGrantType");
		authorizeUrl = first(authorizeUrl, login, defaultConfig, "OAuthAuthorizationURL");
		tokenUrl = first(tokenUrl, login, defaultConfig, "OAuthAccessTokenURL");
		refreshTokenUrl = first(refreshTokenUrl, login, defaultConfig, "OAuthRefreshTokenURL");
	}

	private static String first(String current, Settings2 login, ResultRow defaults, String name)
	{
		if (!StringUtils.isNullOrEmpty(current))
		{
			return current;
		}
		String value = login == null ? null : login.get(name);
		if (StringUtils.isNullOrEmpty(value) && defaults != null)
		{
			value = defaults.get(name);
		}
		return StringUtils.isNullOrEmpty(value) ? current : value;
	}

	/** Writes the settings into the properties that the OAuth handlers read. */
	protected void applyConfig(Query2 c, ResultRow config) throws SqlException
	{
		set(config, "OAuthVersion", oauthVersion);
		set(config, "OAuthClientId", clientId);
		set(config, "OAuthClientSecret", clientSecret);
		set(config, "OAuthAccessToken", accessToken);
		set(config, "GrantType", grantType);
		set(config, "OAuthAuthorizationURL", authorizeUrl);
		set(config, "OAuthAccessTokenURL", tokenUrl);
		set(config, "OAuthRefreshTokenURL", StringUtils.isNullOrEmpty(refreshTokenUrl) ? tokenUrl : refreshTokenUrl);
	}

	private static void set(ResultRow config, String name, String value)
	{
		if (!StringUtils.isNullOrEmpty(value))
		{
			config.set(name, value);
		}
	}

	/**
	 * Checks the settings: without an access token, the client id is needed.
	 *
	 * @throws SqlException when a setting is missing
	 */
	protected void validate() throws SqlException
	{
		if (StringUtils.isNullOrEmpty(accessToken) && StringUtils.isNullOrEmpty(clientId))
		{
			throw ConfigErrors.missingValue("The OAuthClientId value must be specified.");
		}
	}

	/**
	 * Keeps the result of an OAuth operation: when it names a settings file
	 * (OAuthSettingsLocation), its tokens (OAuthAccessToken, OAuthRefreshToken, OAuthExpiresIn,
	 * OAuthTokenTimestamp) are written there, next to the values the file has. The location may
	 * start with %APPDATA%, which is the application data folder (the home folder elsewhere).
	 *
	 * @throws SqlException when the file cannot be written
	 */
	public static void saveResult(ResultRow result) throws SqlException
	{
		String location = result == null ? null : result.get("OAuthSettingsLocation");
		if (StringUtils.isNullOrEmpty(location) || StringUtils.isNullOrEmpty(result.get("OAuthAccessToken")))
		{
			return;
		}
		File file = new File(resolveLocation(location));
		Properties saved = new Properties();
		try
		{
			if (file.isFile())
			{
				InputStream in = new FileInputStream(file);
				try
				{
					saved.load(in);
				}
				finally
				{
					in.close();
				}
			}
			for (String name : new String[] { "OAuthAccessToken", "OAuthRefreshToken", "OAuthExpiresIn", "OAuthTokenTimestamp" })
			{
				if (result.get(name) != null)
				{
					saved.setProperty(name, result.get(name));
				}
			}
			if (file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try
			{
				saved.store(out, "OAuth settings");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			throw new SqlException("HY000", "Cannot write the OAuth settings to " + file + ": " + e.getMessage(), e);
		}
	}

	/** Replaces a leading %APPDATA% of a settings location by the application data folder. */
	static String resolveLocation(String location)
	{
		String prefix = "%APPDATA%";
		if (location.regionMatches(true, 0, prefix, 0, prefix.length()))
		{
			String appData = System.getenv("APPDATA");
			if (StringUtils.isNullOrEmpty(appData))
			{
				appData = System.getProperty("user.home");
			}
			return appData + location.substring(prefix.length()).replace('\\', File.separatorChar);
		}
		return location;
	}
}
