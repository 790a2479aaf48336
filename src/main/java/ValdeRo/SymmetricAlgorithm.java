package ValdeRo;

/**
 * A symmetric cipher of a {@link CryptoProvider}: the key and IV are set, then whole messages are
 * encrypted or decrypted.
 */
abstract class SymmetricAlgorithm
{
	protected byte[] key;
	protected byte[] iv;

	public void setKey(byte[] key)
	{
		this.key = key.clone();
	}

	public void setIv(byte[] iv)
	{
		this.iv = iv.clone();
	}

	/** Encrypts a message. */
	public abstract byte[] encrypt(byte[] data) throws CryptoException;

	/** Decrypts a message. */
	public abstract byte[] decrypt(byte[] data) throws CryptoException;
}
