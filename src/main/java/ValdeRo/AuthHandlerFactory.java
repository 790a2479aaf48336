package ValdeRo;

/**
 * Makes the handlers that get the credentials of an auth scheme (temporary AWS credentials, for
 * instance) for the connections it supports.
 */
public interface AuthHandlerFactory
{
	/** Returns a new handler that gets the credentials. */
	AuthHandler createHandler();

	/** Returns a new handler for the second step of the scheme, or null when it has one step. */
	AuthHandler createSecondaryHandler();

	/** Tells whether the handlers of this factory serve the connection's auth scheme. */
	boolean supports(DatabaseConnection connection);
}
