package ValdeRo;

/**
 * The base of the asymmetric algorithms: the key sizes they take and the size of the key in
 * use, in bits.
 */
public abstract class ResultBase
{
	/** The key sizes the algorithm takes. */
	protected KeySizeRange[] legalKeySizes = new KeySizeRange[0];
	/** The size of the key, in bits. */
	protected int keySize;

	/** Returns the size of the key, in bits. */
	public int getKeySize()
	{
		return keySize;
	}

	/**
	 * Sets the size of the key to generate, in bits.
	 *
	 * @throws CryptoException if the algorithm does not take that size
	 */
	public void setKeySize(int bits) throws CryptoException
	{
		if (!SizeRange.allows(legalKeySizes, bits)) {
			throw new CryptoException("Invalid key size: " + bits + " bits.");
		}
		keySize = bits;
	}
}
