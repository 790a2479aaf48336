package ValdeRo;

/**
 * The OAuth layer in front of the protocol connection, for the auth schemes that log in with an
 * OAuth access token (Azure AD, GCP, OAuth): before a session is opened it gets or renews the
 * access token through the OAuth flow ({@link AuthSchemeHandler}) when InitiateOAuth asks for
 * it, and puts the token in the settings of the connection (OAuthAccessToken), where the login
 * reads it. Every operation of {@link Connection3} is passed on to the protocol connection.
 * <p>
 * The auth mode tells who gets the first token: {@link #MODE_PROVIDER} (1, GCPServiceAccount,
 * OAuth, OAuthJWT) lets the flow get it when there is none (InitiateOAuth=GETANDREFRESH);
 * {@link #MODE_EXTERNAL} (2, the other schemes) only renews a token given with a refresh token.
 */
public class OAuthConnection3 extends AbstractConnection
{
	/** The flow of the provider gets the first token and renews it. */
	public static final int MODE_PROVIDER = 1;

	/** The first token is given; the flow only renews it. */
	public static final int MODE_EXTERNAL = 2;

	/** Tokens that end within this many seconds are renewed. */
	private static final long RENEW_MARGIN_SECONDS = 60;

	private final DatabaseConnection config;
	private final Connection3 target;
	private int authMode = MODE_EXTERNAL;

	/**
	 * Creates the layer.
	 *
	 * @param config the settings of the connection
	 * @param connection the protocol connection, or null when the layer stands in front of none
	 *                   (each statement then gets a connection of its own)
	 */
	public OAuthConnection3(DatabaseConnection config, PgConnection connection)
	{
		this(config, connection == null ? null : new PgConnectionAdapter(config, connection));
	}

	private OAuthConnection3(DatabaseConnection config, Connection3 target)
	{
		super(config, target, new AuthHandlerFactory()
		{
			public AuthHandler createHandler() {return new AuthSchemeHandler();}
			public AuthHandler createSecondaryHandler() {return new AuthSchemeHandler();}
			public boolean supports(DatabaseConnection connection) {return true;}
		});
		this.config = config;
		this.target = target;
	}

	/**
	 * Sets who gets the first token.
	 *
	 * @param mode {@link #MODE_PROVIDER} or {@link #MODE_EXTERNAL}
	 */
	public void setAuthMode(int mode)
	{
		this.authMode = mode;
	}

	/** Returns who gets the first token. */
	public int getAuthMode()
	{
		return authMode;
	}

	/** Returns the protocol connection, or null when the layer stands in front of none. */
	@Override
	public Connection3 d() throws Exception
	{
		return target;
	}

	/**
	 * Tells whether the token must be got or renewed: InitiateOAuth is GETANDREFRESH (a missing
	 * token is got, in the provider's mode) or REFRESH, and the token is missing or ends within a
	 * minute (OAuthExpiresIn seconds after OAuthTokenTimestamp, in milliseconds).
	 */
	@Override
	protected boolean needsRefresh() throws Exception
	{
		String initiate = config.quoteIdentifier("initiateoauth");
		boolean get = StringUtils.n(initiate, "GETANDREFRESH");
		if (!get && !StringUtils.n(initiate, "REFRESH"))
			return false;
		if (StringUtils.isNullOrEmpty(config.quoteIdentifier("oauthaccesstoken")))
			return authMode == MODE_PROVIDER ? get : !StringUtils.isNullOrEmpty(config.quoteIdentifier("oauthrefreshtoken"));
		String expiresIn = config.quoteIdentifier("oauthexpiresin");
		String timestamp = config.quoteIdentifier("oauthtokentimestamp");
		if (StringUtils.isNullOrEmpty(expiresIn) || StringUtils.isNullOrEmpty(timestamp))
			return false;
		try
		{
			long end = Long.parseLong(timestamp.trim()) / 1000 + Long.parseLong(expiresIn.trim());
			return end - System.currentTimeMillis() / 1000 < RENEW_MARGIN_SECONDS;
		}
		catch (NumberFormatException e)
		{
			return true;
		}
	}

	/**
	 * Gets a token (GetOAuthAccessToken), or renews it when there is a refresh token
	 * (RefreshOAuthAccessToken), and puts it in the settings of the connection.
	 */
	@Override
	protected void refreshCredentials() throws Exception
	{
		Query2 run = new Query2();
		run.setAttribute("connection", config);
		boolean refresh = !StringUtils.isNullOrEmpty(config.quoteIdentifier("oauthrefreshtoken"));
		run.setParameter("operation", refresh ? "RefreshOAuthAccessToken" : "GetOAuthAccessToken");
		ResultRow output = runFlow(run);
		for (String name : new String[] { "OAuthAccessToken", "OAuthRefreshToken", "OAuthExpiresIn", "OAuthTokenTimestamp" })
		{
			String value = output.get(name);
			if (!StringUtils.isNullOrEmpty(value))
				config.setOption(name, value);
		}
	}

	/**
	 * Runs an operation of the OAuth flow (the "operation" parameter of the run) through
	 * {@link AuthSchemeHandler}, and returns what the handler of the operation gave back.
	 *
	 * @throws SqlException (HY000) when the operation gave nothing (an unknown operation)
	 */
	static ResultRow runFlow(Query2 run) throws Exception
	{
		final ResultRow[] result = new ResultRow[1];
		AuthSchemeHandler handler = new AuthSchemeHandler()
		{
			@Override
			public void consumeRow(ResultRow authorizationResult) throws SqlException
			{
				result[0] = authorizationResult;
				super.consumeRow(authorizationResult);
			}
		};
		handler.handle(run);
		if (result[0] == null)
			throw new SqlException("HY000", "The OAuth operation " + run.getParameter("operation") + " gave no result.");
		return result[0];
	}
}
