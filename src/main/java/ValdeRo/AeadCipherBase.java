package ValdeRo;

/**
 * The settings of an authenticated cipher: those of its block cipher ({@link BlockCipherConfig}:
 * key sizes, key, IV), the IV and tag sizes it takes, and the encryptors and decryptors made from
 * them.
 */
public abstract class AeadCipherBase extends BlockCipherConfig
{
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

	/** Makes an encryptor of the key, IV and associated data. */
	public abstract AeadStream createEncryptor(byte[] key, byte[] iv, byte[] associatedData) throws CipherException;

	/** Makes a decryptor of the key, IV, associated data and expected tag. */
	public abstract AeadStream createDecryptor(byte[] key, byte[] iv, byte[] associatedData, byte[] tag)
			throws CipherException;
}
