package ValdeRo;

/**
 * The client side of a SASL mechanism: its name, the first message it sends and the handling
 * of each message of the server.
 */
interface SaslMechanism
{
	/** Returns the name of the mechanism, such as "GSSAPI". */
	String getMechanismName();

	/** Returns the first message of the client. */
	byte[] getInitialResponse() throws Exception;

	/** Takes a message of the server and prepares the answer. */
	void evaluateResponse(byte[] response) throws Exception;
}
