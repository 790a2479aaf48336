package ValdeRo;

import java.math.BigInteger;

/**
 * The block transforms of the ciphers: the DES key schedule and block encryption (single DES,
 * eight-byte blocks, 16 round keys of 48 bits each kept as two ints of 24 bits), and the RSA
 * private-key operation with PKCS#1 v1.5 padding removal.
 */
final class BlockTransform {

	private BlockTransform() {
	}

	// ----- DES (FIPS 46-3)

	private static final int[] IP = {
		58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
		62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
		57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
		61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

	private static final int[] FP = {
		40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
		38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
		36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
		34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25 };

	private static final int[] E = {
		32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
		16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };

	private static final int[] P = {
		16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
		2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };

	private static final int[] PC1 = {
		57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
		10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
		63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
		14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };

	private static final int[] PC2 = {
		14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
		41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

	private static final int[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };

	private static final int[][] S = {
		{ 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
		  0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
		  4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
		  15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
		{ 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
		  3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
		  0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
		  13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
		{ 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
		  13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
		  13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
		  1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
		{ 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
		  13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
		  10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
		  3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
		{ 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
		  14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
		  4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
		  11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
		{ 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
		  10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
		  9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
		  4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
		{ 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
		  13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
		  1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
		  6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
		{ 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
		  1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
		  7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
		  2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };

	/**
	 * Permutes the bits of a value: bit i of the result (from the left, 1-based) is bit
	 * table[i] of the input, which has the given width.
	 */
	private static long permute(long in, int width, int[] table) {
		long out = 0;
		for (int t : table) {
			out = (out << 1) | ((in >>> (width - t)) & 1L);
		}
		return out;
	}

	/**
	 * Computes the 16 round keys of a DES key for encryption.
	 *
	 * @param key the key bytes (8 of them, from the offset; the parity bits are ignored)
	 * @param offset the offset of the key in the array
	 * @param roundKeys the 32 ints that receive the round keys: round i in [2i] (the high 24
	 *                  bits) and [2i + 1] (the low 24 bits)
	 */
	static void expandKey(byte[] key, int offset, int[] roundKeys) {
		long k = 0;
		for (int i = 0; i < 8; i++) {
			k = (k << 8) | (key[offset + i] & 0xFFL);
		}
		long cd = permute(k, 64, PC1);
		long c = (cd >>> 28) & 0xFFFFFFFL;
		long d = cd & 0xFFFFFFFL;
		for (int round = 0; round < 16; round++) {
			int s = SHIFTS[round];
			c = ((c << s) | (c >>> (28 - s))) & 0xFFFFFFFL;
			d = ((d << s) | (d >>> (28 - s))) & 0xFFFFFFFL;
			long sub = permute((c << 28) | d, 56, PC2);
			roundKeys[2 * round] = (int) ((sub >>> 24) & 0xFFFFFF);
			roundKeys[2 * round + 1] = (int) (sub & 0xFFFFFF);
		}
	}

	/**
	 * The round function of DES: the expanded half block mixed with the round key, through the
	 * S-boxes and the permutation P.
	 */
	private static long feistel(long r, long subKey) {
		long x = permute(r, 32, E) ^ subKey;
		long out = 0;
		for (int i = 0; i < 8; i++) {
			int six = (int) ((x >>> (42 - 6 * i)) & 0x3F);
			int row = ((six & 0x20) >>> 4) | (six & 1);
			int col = (six >>> 1) & 0xF;
			out = (out << 4) | S[i][row * 16 + col];
		}
		return permute(out, 32, P);
	}

	/**
	 * Encrypts one eight-byte block in place with DES.
	 *
	 * @param block the block
	 * @param roundKeys the round keys made by {@link #expandKey}
	 */
	static void processBlock(byte[] block, int[] roundKeys) {
		long b = 0;
		for (int i = 0; i < 8; i++) {
			b = (b << 8) | (block[i] & 0xFFL);
		}
		b = permute(b, 64, IP);
		long l = (b >>> 32) & 0xFFFFFFFFL;
		long r = b & 0xFFFFFFFFL;
		for (int round = 0; round < 16; round++) {
			long subKey = ((roundKeys[2 * round] & 0xFFFFFFL) << 24) | (roundKeys[2 * round + 1] & 0xFFFFFFL);
			long next = l ^ feistel(r, subKey);
			l = r;
			r = next;
		}
		b = permute((r << 32) | l, 64, FP);
		for (int i = 7; i >= 0; i--) {
			block[i] = (byte) b;
			b >>>= 8;
		}
	}

	/**
	 * Decrypts one eight-byte block in place with DES: the rounds of {@link #processBlock} with
	 * the round keys taken last to first.
	 *
	 * @param block the block
	 * @param roundKeys the round keys made by {@link #expandKey}
	 */
	static void decryptBlock(byte[] block, int[] roundKeys) {
		int[] reversed = new int[32];
		for (int round = 0; round < 16; round++) {
			reversed[2 * round] = roundKeys[30 - 2 * round];
			reversed[2 * round + 1] = roundKeys[31 - 2 * round];
		}
		processBlock(block, reversed);
	}

	// ----- RSA

	/**
	 * Applies an RSA private key to a block (with the Chinese remainder theorem where the primes
	 * are known) and, for a padded operation, removes the PKCS#1 v1.5 padding.
	 *
	 * @param input the block
	 * @param modulus the modulus
	 * @param exponent the private exponent
	 * @param primeP the first prime of the modulus, or null
	 * @param primeQ the second prime of the modulus, or null
	 * @param padded whether the result carries PKCS#1 v1.5 padding to remove
	 * @param blockSize the length of an unpadded result, or 0 for the length of the modulus
	 * @return the result
	 * @throws CryptoException if the block is too large for the key or its padding is invalid
	 */
	static byte[] apply(byte[] input, BigInteger modulus, BigInteger exponent, BigInteger primeP, BigInteger primeQ,
			boolean padded, int blockSize) {
		BigInteger c = new BigInteger(1, input);
		if (c.compareTo(modulus) >= 0) {
			throw new CryptoException("The input is too large for the key.");
		}
		BigInteger m;
		if (primeP != null && primeQ != null && primeP.multiply(primeQ).equals(modulus)) {
			BigInteger dp = exponent.mod(primeP.subtract(BigInteger.ONE));
			BigInteger dq = exponent.mod(primeQ.subtract(BigInteger.ONE));
			BigInteger qInv = primeQ.modInverse(primeP);
			BigInteger m1 = c.modPow(dp, primeP);
			BigInteger m2 = c.modPow(dq, primeQ);
			BigInteger h = qInv.multiply(m1.subtract(m2)).mod(primeP);
			m = m2.add(h.multiply(primeQ));
		} else {
			m = c.modPow(exponent, modulus);
		}
		int k = (modulus.bitLength() + 7) / 8;
		byte[] em = toFixed(m, k);
		if (!padded) {
			return blockSize > 0 && blockSize != k ? toFixed(m, blockSize) : em;
		}
		// EM = 0x00 || BT (1 or 2) || PS (at least 8 bytes) || 0x00 || message
		if (em.length < 11 || em[0] != 0 || (em[1] != 1 && em[1] != 2)) {
			throw new CryptoException("Invalid block padding.");
		}
		int i = 2;
		while (i < em.length && em[i] != 0) {
			if (em[1] == 1 && em[i] != (byte) 0xFF) {
				throw new CryptoException("Invalid block padding.");
			}
			i++;
		}
		if (i >= em.length || i < 10) {
			throw new CryptoException("Invalid block padding.");
		}
		byte[] out = new byte[em.length - i - 1];
		System.arraycopy(em, i + 1, out, 0, out.length);
		return out;
	}

	/**
	 * Returns a non-negative number as a big-endian byte array of the given length.
	 */
	private static byte[] toFixed(BigInteger value, int length) {
		byte[] raw = value.toByteArray();
		byte[] out = new byte[length];
		int n = Math.min(raw.length, length);
		System.arraycopy(raw, raw.length - n, out, length - n, n);
		return out;
	}
}
