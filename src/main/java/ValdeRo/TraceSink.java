package ValdeRo;

/**
 * Receives the events of a network connection: connected, status changes, data in, TLS status
 * and the server certificate to accept, errors and the disconnection. The files name two of
 * the events in two ways (onSocketError or onError, onSslServerAuthentication or
 * onServerAuthentication): an implementation overrides one name of each pair and the other
 * calls it.
 */
public interface TraceSink
{
	/**
	 * The connection is established.
	 *
	 * @param code 0 on success, else the error code
	 * @param description the text of the code
	 */
	void onConnected(int code, String description);

	/**
	 * The connection went through a step (resolving, connecting, TLS handshake, ...).
	 *
	 * @param step the name of the step
	 * @param code its status code
	 * @param description the text of the status
	 */
	void onConnectionStatus(String step, int code, String description);

	/**
	 * Data came in.
	 *
	 * @param data the bytes received
	 * @param last true when they end a message
	 */
	void onDataIn(byte[] data, boolean last);

	/**
	 * The connection is closed.
	 *
	 * @param code 0 for a normal close, else the error code
	 * @param description the text of the code
	 */
	void onDisconnected(int code, String description);

	/**
	 * The connection can take more data to send.
	 */
	void onReadyToSend();

	/**
	 * The TLS layer reports its status.
	 *
	 * @param message the status
	 */
	void onSslStatus(String message);

	/**
	 * An error happened on the connection. Calls onError by default.
	 *
	 * @param code the error code
	 * @param description the text of the error
	 */
	default void onSocketError(int code, String description)
	{
		onError(code, description);
	}

	/**
	 * An error happened on the connection. Calls onSocketError by default.
	 */
	default void onError(int code, String description)
	{
		onSocketError(code, description);
	}

	/**
	 * The server presented its certificate: set accept[0] to true to accept it. Calls
	 * onServerAuthentication by default.
	 *
	 * @param certEncoded the certificate, DER encoded
	 * @param subject its subject
	 * @param issuer its issuer
	 * @param status the result of the validation of the chain
	 * @param accept accept[0] tells whether the certificate is accepted
	 */
	default void onSslServerAuthentication(byte[] certEncoded, String subject, String issuer, String status,
			boolean[] accept)
	{
		onServerAuthentication(certEncoded, subject, issuer, status, accept);
	}

	/**
	 * The server presented its certificate. Calls onSslServerAuthentication by default.
	 */
	default void onServerAuthentication(byte[] certEncoded, String subject, String issuer, String status,
			boolean[] accept)
	{
		onSslServerAuthentication(certEncoded, subject, issuer, status, accept);
	}
}
