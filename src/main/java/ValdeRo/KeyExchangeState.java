/*
 * Bundles the state of one key exchange: its settings, an inbound and an outbound cipher state
 * built from the same cipher suite, and three 32-byte key buffers.
 */
package ValdeRo;

class KeyExchangeState
{
	public final KeyExchangeSettings context;
	
	public final CipherState cipherIn;
	
	public final CipherState cipherOut;
	
	public final byte[] sharedKey;
	
	public final byte[] publicKey;
	
	public final byte[] privateKey;
	
	/**
	 * Peer keys, session id and nonce start as null, because the constructor does not set them.
	 */
	public PeerKey[] peerKeys;
	
	public byte[] sessionId;
	
	public byte[] nonce;
	
	public KeyExchangeState(KeyExchangeSettings _context)
	{
		context = _context;
		cipherIn = new CipherState(context.cipherSuite);
		cipherOut = new CipherState(context.cipherSuite);
		sharedKey = new byte[32];
		publicKey = new byte[32];
		privateKey = new byte[32];
	}
}
