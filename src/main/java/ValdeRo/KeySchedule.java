package ValdeRo;

/**
 * The CAST-128 key schedule and encryption of the round key ciphers: {@link AesCore} under the
 * names these callers use.
 */
final class KeySchedule
{
	private KeySchedule()
	{
	}

	/** Runs the key schedule and returns the number of rounds (see {@link AesCore#expandKey}). */
	static int expand(byte[] key, int[] masking, byte[] rotation)
	{
		return AesCore.expandKey(key, masking, rotation);
	}

	/** Encrypts one block in place. */
	static void apply(byte[] block, int[] masking, byte[] rotation, int rounds)
	{
		AesCore.encryptBlock(block, masking, rotation, rounds);
	}
}
