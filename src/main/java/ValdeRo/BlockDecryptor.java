package ValdeRo;

/**
 * The decrypting CAST-128 engine of {@link AesCipherConfig} ({@link AesCipherStream}).
 */
class BlockDecryptor extends AesCipherStream
{
	BlockDecryptor(byte[] key, byte[] iv, int mode, int padding, int blockBits)
	{
		super(key, iv, mode, padding, blockBits);
	}
}
