package ValdeRo;

/**
 * The settings a key exchange ({@link KeyExchangeState}) starts from: the cipher suite agreed on.
 */
class KeyExchangeSettings
{
	/** The name of the cipher suite both directions use. */
	public String cipherSuite;
}
