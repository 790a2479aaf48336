package ValdeRo;

/**
 * The certificate hooks that come with the driver, as {@link SslSocketHandler} names them.
 */
public final class CertificateVerifiers
{
	/** The hook of a connection that sets none: the built-in validation decides. */
	public static final CertificateVerifier DEFAULT = CertificateHandlers.DEFAULT;

	private CertificateVerifiers()
	{
	}
}
