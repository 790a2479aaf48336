package ValdeRo;

/**
 * The encrypting CAST-128 engine of {@link AesCipherConfig} ({@link RoundKeyCipher2}).
 */
class BlockEncryptor extends RoundKeyCipher2
{
	BlockEncryptor(byte[] key, byte[] iv, int mode, int padding, int blockBits)
	{
		super(key, iv, mode, padding, blockBits);
	}
}
