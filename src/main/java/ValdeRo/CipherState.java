package ValdeRo;

/**
 * One direction (in or out) of a key exchange's protected channel ({@link KeyExchangeState}):
 * the cipher suite it runs.
 */
class CipherState
{
	/** The name of the cipher suite. */
	final String cipherSuite;

	CipherState(String cipherSuite)
	{
		this.cipherSuite = cipherSuite;
	}
}
