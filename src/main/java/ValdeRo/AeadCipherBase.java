package ValdeRo;

/**
 * The settings of an authenticated cipher: the key, IV and tag sizes it takes, its key and IV,
 * and the encryptors and decryptors made from them.
 */
public abstract class AeadCipherBase
{
	/** The key sizes the cipher takes, in bits. */
	protected KeySpec[] keySizes = new KeySpec[0];
	/** The IV sizes the cipher takes, in bits. */
	protected KeySpec[] ivSizes = new KeySpec[0];
	/** The tag sizes the cipher takes, in bits. */
	protected KeySpec[] tagSizes = new KeySpec[0];
	/** The size of a generated key, in bits. */
	protected int keySize;
	/** The size of the IV, in bits. */
	protected int ivSize;
	/** The size of the block, in bits. */
	protected int blockSize;

	private int tagSize;
	private byte[] key;
	private byte[] iv;

	/**
	 * Sets the size of the tag, in bits.
	 *
	 * @throws CipherException if the cipher does not take a tag of that size
	 */
	public void setDefaultTagSize(int bits) throws CipherException
	{
		if (!SizeRange.allows(tagSizes, bits)) {
			throw new CipherException("Invalid tag size: " + bits + " bits.");
		}
		tagSize = bits;
	}

	/** Returns the size of the tag, in bits. */
	public int getTagSize()
	{
		return tagSize;
	}

	/**
	 * Sets the key.
	 *
	 * @throws CipherException if the cipher does not take a key of its size
	 */
	public void setKey(byte[] key) throws CipherException
	{
		if (key == null || !SizeRange.allows(keySizes, key.length * 8)) {
			throw new CipherException("Invalid key size: " + (key == null ? 0 : key.length * 8) + " bits.");
		}
		this.key = key.clone();
	}

	/** Returns the key, generating one if none was set. */
	public byte[] getKey() throws CipherException
	{
		if (key == null) {
			generateKey();
		}
		return key;
	}

	/** Sets the IV. */
	public void setIv(byte[] iv) throws CipherException
	{
		this.iv = iv == null ? null : iv.clone();
	}

	/** Returns the IV, generating one if none was set. */
	public byte[] getIv() throws CipherException
	{
		if (iv == null) {
			generateIv();
		}
		return iv;
	}

	/** Sets a random key. */
	public abstract void generateKey() throws CipherException;

	/** Sets a random IV. */
	public abstract void generateIv() throws CipherException;

	/** Makes an encryptor of the key, IV and associated data. */
	public abstract AeadStream createEncryptor(byte[] key, byte[] iv, byte[] associatedData) throws CipherException;

	/** Makes a decryptor of the key, IV, associated data and expected tag. */
	public abstract AeadStream createDecryptor(byte[] key, byte[] iv, byte[] associatedData, byte[] tag)
			throws CipherException;
}
