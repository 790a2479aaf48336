package ValdeRo;

/**
 * The server certificate hook of a TLS connection under the names the SSH tunnel's TLS channel
 * calls it by: a {@link CertificateVerifier}.
 */
public interface ServerAuthenticator extends CertificateVerifier
{
	/**
	 * Tells whether the built-in validation is skipped (as skipsDefaultValidation).
	 */
	default boolean isDefault()
	{
		return skipsDefaultValidation();
	}

	/**
	 * Looks at the server certificate and may change the decision (as verify).
	 */
	default void authenticate(Logger2 logger, byte[] cert, TlsEngine engine, boolean[] accept)
	{
		verify(logger, cert, engine, accept);
	}

	/**
	 * The verifier under this name.
	 */
	static ServerAuthenticator of(final CertificateVerifier verifier)
	{
		if (verifier instanceof ServerAuthenticator)
			return (ServerAuthenticator) verifier;
		return new ServerAuthenticator()
		{
			@Override
			public boolean skipsDefaultValidation()
			{
				return verifier.skipsDefaultValidation();
			}

			@Override
			public void verify(Logger2 logger, byte[] cert, Object channel, boolean[] accept)
			{
				verifier.verify(logger, cert, channel, accept);
			}
		};
	}
}
