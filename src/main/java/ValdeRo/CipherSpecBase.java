package ValdeRo;

/**
 * The settings of a block cipher (see {@link BlockCipherConfig}) under the names of the DES
 * family: its key and IV sizes, key size, block size, mode and padding.
 */
public abstract class CipherSpecBase extends BlockCipherConfig
{
	/** The key sizes the cipher takes, in bits. */
	protected KeyRange[] keySpecs = new KeyRange[0];
	/** The IV sizes the cipher takes, in bits. */
	protected KeyRange[] ivSpecs = new KeyRange[0];
	/** The size of the key and of the IV, in bits. */
	protected int keySize;
	/** The size of the block, in bits. */
	protected int blockSize;
	/** The mode of operation. */
	protected int cipherMode;
	/** The padding. */
	protected int paddingMode;

	@Override
	protected SizeRange[] keyRanges()
	{
		return keySpecs;
	}

	@Override
	public void setMode(int mode)
	{
		cipherMode = mode;
	}

	@Override
	public void setPadding(int padding)
	{
		paddingMode = padding;
	}

	@Override
	public int getBlockBits()
	{
		return blockSize;
	}

	/** Sets the IV generated for the cipher. */
	public void generateIv(byte[] iv) throws CryptoException
	{
		setIv(iv);
	}

	@Override
	public abstract CipherEngine createEncryptor(byte[] key, byte[] iv) throws CipherException;

	@Override
	public abstract CipherEngine createDecryptor(byte[] key, byte[] iv) throws CipherException;
}
