package ValdeRo;

/**
 * The Tiny Encryption Algorithm and its extension XTEA on eight-byte blocks with a 128-bit key.
 * The variant is chosen by a mode: {@link #MODE_XTEA} or {@link #MODE_TEA} (run by
 * {@link XteaCipher}).
 * <p>
 * The block steps are named as the decrypting modes ({@link BlockCipherStream}) call them:
 * {@link #encryptBlock} undoes an encryption (the ECB and CBC step of decryption) and
 * {@link #decryptBlock} runs the cipher forward (the CFB step of decryption).
 */
final class TeaCipher
{
	/** XTEA (Needham and Wheeler, 1997). */
	static final int MODE_XTEA = 0;
	/** TEA (Wheeler and Needham, 1994). */
	static final int MODE_TEA = 1;

	private static final int DELTA = 0x9e3779b9;

	private TeaCipher()
	{
	}

	/** Reads a 16-byte key into four big-endian words. */
	static void loadKey(byte[] key, int[] words)
	{
		BlockCipherCore.loadKey(key, words);
	}

	/** Runs the cipher forward on one block in place; {@code rounds} counts the cycles (32 is usual). */
	static void decryptBlock(byte[] block, int[] key, int rounds, int mode)
	{
		if (mode == MODE_TEA) {
			XteaCipher.encryptBlock(block, key, rounds);
			return;
		}
		int v0 = ByteUtils.readInt(block, 0, 4);
		int v1 = ByteUtils.readInt(block, 4, 4);
		int sum = 0;
		for (int i = 0; i < rounds; i++) {
			v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
			sum += DELTA;
			v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
		}
		ByteUtils.writeInt(v0, block, 0);
		ByteUtils.writeInt(v1, block, 4);
	}

	/** Undoes the cipher on one block in place. */
	static void encryptBlock(byte[] block, int[] key, int rounds, int mode)
	{
		if (mode == MODE_TEA) {
			XteaCipher.decryptBlock(block, key, rounds);
			return;
		}
		int v0 = ByteUtils.readInt(block, 0, 4);
		int v1 = ByteUtils.readInt(block, 4, 4);
		int sum = DELTA * rounds;
		for (int i = 0; i < rounds; i++) {
			v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
			sum -= DELTA;
			v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
		}
		ByteUtils.writeInt(v0, block, 0);
		ByteUtils.writeInt(v1, block, 4);
	}
}
