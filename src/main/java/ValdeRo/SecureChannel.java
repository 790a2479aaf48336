/*
 * Contract for a cryptographic channel bound to a security context: it encrypts, signs and
 * verifies data, and runs a handshake through step calls plus a final call that takes a password
 * and salt.
 */
package ValdeRo;

public interface SecureChannel {
	public void setContext(SecurityContext context) throws CryptoException;
	
	public void close();
	
	public SecurityContext getContext();
	
	public void setLevel(int level);

	public byte[] encrypt(byte[] data) throws CryptoException;

	public boolean verify(byte[] seed, byte[] signature) throws CryptoException;

	public byte[] sign(byte[] data, boolean useHash, byte[] signature) throws CryptoException;

	public boolean verifyWithFlag(byte[] data, byte[] signature, boolean useHash, byte[] hash) throws CryptoException;

	public byte[] handshakeStep(SecurityContext handshake, int step, byte[] seed, byte[] input, byte[] extra) throws CryptoException;

	public byte[] handshakeFinal(SecurityContext handshake, String password, byte[] salt, byte[] seed, byte[] input, byte[] output, byte[] extra)
			throws CryptoException;
}
