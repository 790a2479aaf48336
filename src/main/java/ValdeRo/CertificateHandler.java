package ValdeRo;

/**
 * The server certificate hook under the names {@link CertValidator} gives it: skipValidation() and
 * onCertificate(...) are {@link CertificateVerifier}'s two members.
 */
public interface CertificateHandler extends CertificateVerifier
{
	/**
	 * Tells whether the built-in validation is skipped (same as skipsDefaultValidation()).
	 */
	default boolean skipValidation()
	{
		return skipsDefaultValidation();
	}

	/**
	 * Looks at the server certificate and may change the decision (same as verify(...)).
	 *
	 * @param logger the connection's logger, or null
	 * @param certEncoded the certificate, DER encoded
	 * @param userData the object the validator carries for the hook
	 * @param accept accept[0] holds the decision so far and takes the final one
	 */
	default void onCertificate(Logger2 logger, byte[] certEncoded, Object userData, boolean[] accept)
	{
		verify(logger, certEncoded, userData, accept);
	}
}
