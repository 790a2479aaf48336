package ValdeRo;

/**
 * The server certificate hooks that the SSH tunnel's TLS channel starts with.
 */
final class RowSources
{
	/** The default hook: the built-in validation decides. */
	static final ServerAuthenticator EMPTY = ServerAuthenticator.of(CertificateVerifiers.DEFAULT);

	private RowSources()
	{
	}
}
