package ValdeRo;

import java.math.BigInteger;

/**
 * The Blowfish block cipher (Schneier, 1993): eight-byte blocks, keys of 4 to 56 bytes. The
 * initial P-array and S-boxes are the fractional hexadecimal digits of pi, computed once here.
 * <p>
 * The block steps are named as the decrypting modes ({@link BlowfishCipher}) call them:
 * {@link #encryptBlock} undoes an encryption (the ECB and CBC step of decryption) and
 * {@link #decryptBlock} runs the cipher forward (the CFB step of decryption);
 * {@link #processBlock}, the step of the encrypting modes, runs it forward.
 */
final class BlowfishCore
{
	/** The first 18 + 4 * 256 words of the fraction of pi. */
	private static final int[] PI_WORDS = piWords(18 + 4 * 256);

	private BlowfishCore()
	{
	}

	/**
	 * Computes the fraction of pi, 32 bits a word, with Machin's formula
	 * (pi = 16 atan(1/5) - 4 atan(1/239)) in fixed point.
	 */
	private static int[] piWords(int count)
	{
		int bits = count * 32 + 64;
		BigInteger pi = arctanInverse(5, bits).shiftLeft(4).subtract(arctanInverse(239, bits).shiftLeft(2));
		BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
		int[] words = new int[count];
		for (int i = 0; i < count; i++) {
			words[i] = fraction.shiftRight((count - 1 - i) * 32).intValue();
		}
		return words;
	}

	/** atan(1/x) times 2^bits. */
	private static BigInteger arctanInverse(int x, int bits)
	{
		BigInteger power = BigInteger.ONE.shiftLeft(bits).divide(BigInteger.valueOf(x));
		BigInteger xSquared = BigInteger.valueOf((long) x * x);
		BigInteger sum = power;
		for (int n = 3; power.signum() != 0; n += 2) {
			power = power.divide(xSquared);
			BigInteger term = power.divide(BigInteger.valueOf(n));
			sum = (n & 2) != 0 ? sum.subtract(term) : sum.add(term);
		}
		return sum;
	}

	/**
	 * Runs the key schedule: fills the P-array (18 words) and the four S-boxes (256 words each).
	 *
	 * @throws CryptoException if the key is not 4 to 56 bytes long
	 */
	static void expandKey(byte[] key, int[] p, int[] s0, int[] s1, int[] s2, int[] s3)
	{
		if (key == null || key.length < 4 || key.length > 56) {
			throw new CryptoException("Invalid key size: Blowfish takes a key of 4 to 56 bytes.");
		}
		System.arraycopy(PI_WORDS, 0, p, 0, 18);
		System.arraycopy(PI_WORDS, 18, s0, 0, 256);
		System.arraycopy(PI_WORDS, 18 + 256, s1, 0, 256);
		System.arraycopy(PI_WORDS, 18 + 512, s2, 0, 256);
		System.arraycopy(PI_WORDS, 18 + 768, s3, 0, 256);
		int k = 0;
		for (int i = 0; i < 18; i++) {
			int word = 0;
			for (int j = 0; j < 4; j++) {
				word = (word << 8) | (key[k++ % key.length] & 0xff);
			}
			p[i] ^= word;
		}
		byte[] block = new byte[8];
		int[][] tables = { p, s0, s1, s2, s3 };
		for (int[] table : tables) {
			for (int i = 0; i < table.length; i += 2) {
				processBlock(block, p, s0, s1, s2, s3);
				table[i] = ByteUtils.readInt(block, 0, 4);
				table[i + 1] = ByteUtils.readInt(block, 4, 4);
			}
		}
	}

	/** Runs the cipher forward on one block in place (the CFB step of the decrypting modes). */
	static void decryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3)
	{
		int left = ByteUtils.readInt(block, 0, 4);
		int right = ByteUtils.readInt(block, 4, 4);
		for (int i = 0; i < 16; i += 2) {
			left ^= p[i];
			right ^= f(left, s0, s1, s2, s3);
			right ^= p[i + 1];
			left ^= f(right, s0, s1, s2, s3);
		}
		ByteUtils.writeInt(right ^ p[17], block, 0);
		ByteUtils.writeInt(left ^ p[16], block, 4);
	}

	/** Undoes the cipher on one block in place (the ECB and CBC step of the decrypting modes). */
	static void encryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3)
	{
		int left = ByteUtils.readInt(block, 0, 4);
		int right = ByteUtils.readInt(block, 4, 4);
		for (int i = 17; i > 1; i -= 2) {
			left ^= p[i];
			right ^= f(left, s0, s1, s2, s3);
			right ^= p[i - 1];
			left ^= f(right, s0, s1, s2, s3);
		}
		ByteUtils.writeInt(right ^ p[0], block, 0);
		ByteUtils.writeInt(left ^ p[1], block, 4);
	}

	/** Encrypts one block in place (the transform of the encrypting modes). */
	static void processBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3)
	{
		decryptBlock(block, p, s0, s1, s2, s3);
	}

	private static int f(int x, int[] s0, int[] s1, int[] s2, int[] s3)
	{
		return ((s0[x >>> 24] + s1[(x >>> 16) & 0xff]) ^ s2[(x >>> 8) & 0xff]) + s3[x & 0xff];
	}
}
