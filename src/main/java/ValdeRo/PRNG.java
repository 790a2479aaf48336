package ValdeRo;

/**
 * Key loading of the keyed block ciphers: the DES round keys of each eight-byte part of a single,
 * double or triple DES key.
 */
final class PRNG
{
	private PRNG()
	{
	}

	/**
	 * Computes the DES round keys of the eight key bytes at the offset.
	 *
	 * @param key the key (8, 16 or 24 bytes)
	 * @param offset the offset of the part
	 * @param roundKeys the 32 ints that receive the round keys
	 */
	static void loadKey(byte[] key, int offset, int[] roundKeys)
	{
		BlockCipherCore.expandKey(key, offset, roundKeys);
	}
}
