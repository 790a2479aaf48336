package ValdeRo;

/**
 * A hook on the server certificate of a TLS connection: it is called after the built-in
 * validation ({@link CertValidator}) with the certificate and may change the decision.
 */
public interface CertificateVerifier
{
	/**
	 * Tells whether the built-in validation of the certificate is skipped (the hook alone decides).
	 */
	boolean skipsDefaultValidation();

	/**
	 * Looks at the server certificate and may change the decision.
	 *
	 * @param logger the connection's logger, or null
	 * @param certEncoded the certificate (with its chain when the connection asks for it), DER encoded
	 * @param channel the TLS socket or engine that received it
	 * @param accept accept[0] holds the decision so far and takes the final one
	 */
	void verify(Logger2 logger, byte[] certEncoded, Object channel, boolean[] accept);
}
