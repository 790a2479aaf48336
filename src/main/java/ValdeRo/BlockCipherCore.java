package ValdeRo;

/**
 * The block cipher cores of the eight-byte block ciphers: DES (16 round keys in 32 ints, as
 * {@link BlockTransform} makes them) and TEA (a 128-bit key in four ints, 32 rounds, as
 * {@link XteaCipher} runs it).
 */
final class BlockCipherCore
{
	private BlockCipherCore()
	{
	}

	/** Computes the DES round keys of the eight key bytes at the offset. */
	static void expandKey(byte[] key, int offset, int[] roundKeys)
	{
		if (key == null || key.length < offset + 8) {
			throw new CryptoException("Invalid key size: DES takes an 8-byte key.");
		}
		BlockTransform.expandKey(key, offset, roundKeys);
	}

	/** Encrypts one block in place with DES. */
	static void processForward(byte[] block, int[] roundKeys)
	{
		BlockTransform.processBlock(block, roundKeys);
	}

	/** Decrypts one block in place with DES. */
	static void processBackward(byte[] block, int[] roundKeys)
	{
		BlockTransform.decryptBlock(block, roundKeys);
	}

	/** Reads a 16-byte TEA key into four big-endian words. */
	static void loadKey(byte[] key, int[] words)
	{
		if (key == null || key.length != 16) {
			throw new CryptoException("Invalid key size: TEA takes a 16-byte key.");
		}
		XteaCipher.expandKey(key, words);
	}

	/** Encrypts one block in place with TEA (32 rounds). */
	static void encryptBlock(byte[] block, int[] key)
	{
		XteaCipher.encryptBlock(block, key, 32);
	}
}
