package ValdeRo;

/**
 * Triple DES (ANSI X9.52, EDE): a block is encrypted with the first key, decrypted with the
 * second and encrypted with the third.
 */
final class DesEngine
{
	private DesEngine()
	{
	}

	/**
	 * Encrypts one eight-byte block in place with triple DES.
	 *
	 * @param block the block
	 * @param first the round keys of the first key
	 * @param second the round keys of the second key
	 * @param third the round keys of the third key
	 */
	static void processBlock(byte[] block, int[] first, int[] second, int[] third)
	{
		BlockTransform.processBlock(block, first);
		BlockTransform.decryptBlock(block, second);
		BlockTransform.processBlock(block, third);
	}
}
