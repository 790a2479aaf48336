package ValdeRo;

import org.bouncycastle.crypto.engines.CAST5Engine;

/**
 * The CAST-128 block cipher (RFC 2144) of the 64-bit block, 128-bit key cipher streams: eight-byte
 * blocks, keys of 5 to 16 bytes, 16 rounds (12 for keys of 10 bytes or less). The key schedule,
 * the S-boxes and the three round functions are Bouncy Castle's {@link CAST5Engine}; the rounds
 * run here on the 16 masking keys and 16 rotation keys that {@link #expandKey} returns.
 */
final class AesCore
{
	/** Reads the round functions of the engine (they keep no state of their own). */
	private static final Rounds ROUNDS = new Rounds();

	private AesCore()
	{
	}

	/**
	 * Runs the key schedule.
	 *
	 * @param key the key, 5 to 16 bytes
	 * @param masking the 16 masking subkeys
	 * @param rotation the 16 rotation subkeys (5 bits each)
	 * @return the number of rounds: 12 or 16
	 * @throws CryptoException if the key is not 5 to 16 bytes long
	 */
	static int expandKey(byte[] key, int[] masking, byte[] rotation)
	{
		if (key == null || key.length < 5 || key.length > 16) {
			throw new CryptoException("Invalid key size: CAST-128 takes a key of 5 to 16 bytes.");
		}
		Rounds schedule = new Rounds();
		schedule.schedule(key);
		for (int i = 0; i < 16; i++) {
			masking[i] = schedule.masking(i + 1);
			rotation[i] = (byte) schedule.rotation(i + 1);
		}
		return key.length <= 10 ? 12 : 16;
	}

	/** Encrypts the first eight bytes of the block in place. */
	static void encryptBlock(byte[] block, int[] masking, byte[] rotation, int rounds)
	{
		int left = ByteUtils.readInt(block, 0, 4);
		int right = ByteUtils.readInt(block, 4, 4);
		for (int i = 1; i <= rounds; i++) {
			int previous = left;
			left = right;
			right = previous ^ ROUNDS.f(i, right, masking[i - 1], rotation[i - 1]);
		}
		ByteUtils.writeInt(right, block, 0);
		ByteUtils.writeInt(left, block, 4);
	}

	/** Decrypts the first eight bytes of the block in place. */
	static void decryptBlock(byte[] block, int[] masking, byte[] rotation, int rounds)
	{
		int left = ByteUtils.readInt(block, 0, 4);
		int right = ByteUtils.readInt(block, 4, 4);
		for (int i = rounds; i >= 1; i--) {
			int previous = left;
			left = right;
			right = previous ^ ROUNDS.f(i, right, masking[i - 1], rotation[i - 1]);
		}
		ByteUtils.writeInt(right, block, 0);
		ByteUtils.writeInt(left, block, 4);
	}

	/** Opens the engine's key schedule and round functions. */
	private static final class Rounds extends CAST5Engine
	{
		void schedule(byte[] key)
		{
			setKey(key);
		}

		int masking(int round)
		{
			return _Km[round];
		}

		int rotation(int round)
		{
			return _Kr[round];
		}

		/** The round function of round i (1-based): types 1, 2, 3 in turn. */
		int f(int round, int data, int masking, int rotation)
		{
			switch ((round - 1) % 3) {
			case 0:
				return F1(data, masking, rotation);
			case 1:
				return F2(data, masking, rotation);
			default:
				return F3(data, masking, rotation);
			}
		}
	}
}
