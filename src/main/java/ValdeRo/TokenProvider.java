package ValdeRo;

/**
 * The provider of the credentials of an auth scheme as {@link OAuthConnection} names it: an
 * {@link AuthHandlerFactory}, whose handlers are the operations that get the credentials
 * (getTokenSource) and renew them (getRefreshSource, null when the scheme has no such step).
 */
public interface TokenProvider extends AuthHandlerFactory
{
	/** Tells whether the provider serves the auth scheme of the settings (supports). */
	default boolean isEnabled(ConnectionBase settings)
	{
		return supports(settings);
	}

	/** Returns the operation that gets the credentials (createHandler). */
	default ResultSetSource getTokenSource()
	{
		return createHandler();
	}

	/** Returns the operation that renews the credentials (createSecondaryHandler), or null. */
	default ResultSetSource getRefreshSource()
	{
		return createSecondaryHandler();
	}
}
