package ValdeRo;

import java.math.BigInteger;

/**
 * A non-negative integer that the ECDSA steps of {@link EcCryptoEngine} write into, with its size
 * in 32-bit words. The static operations take their result as the last argument; their names were
 * given by the engine's file: {@code subtract} forms the product term and {@code multiply} the sum
 * term of the ECDSA equations (s = (d·r + e)·k^-1), as the engine's calls imply.
 */
final class BigInt
{
	BigInteger value = BigInteger.ZERO;
	/** The size in 32-bit words (at least one); 0 marks the point at infinity of a coordinate. */
	int length = 1;

	void set(BigInteger v)
	{
		value = v;
		length = Math.max(1, (v.bitLength() + 31) >>> 5);
	}

	/** Decodes unsigned big-endian bytes. */
	static void decode(byte[] data, int offset, int count, BigInt out)
	{
		byte[] part = new byte[count];
		System.arraycopy(data, offset, part, 0, count);
		out.set(new BigInteger(1, part));
	}

	/** out = a mod m. */
	static void mod(BigInt a, BigInt m, BigInt out)
	{
		out.set(a.value.mod(m.value));
	}

	static int bitLength(BigInt a)
	{
		return a.value.bitLength();
	}

	/** to = from. */
	static void copy(BigInt to, BigInt from)
	{
		to.value = from.value;
		to.length = from.length;
	}

	static boolean isGreaterOrEqual(BigInt a, BigInt b)
	{
		return a.value.compareTo(b.value) >= 0;
	}

	static boolean isZero(BigInt a)
	{
		return a.value.signum() == 0;
	}

	static boolean isEqual(BigInt a, BigInt b)
	{
		return a.value.equals(b.value);
	}

	/** out = a · b: the product term of the ECDSA equations. */
	static void subtract(BigInt a, BigInt b, BigInt out)
	{
		out.set(a.value.multiply(b.value));
	}

	/** out = a + b: the sum term of the ECDSA equations. */
	static void multiply(BigInt a, BigInt b, BigInt out)
	{
		out.set(a.value.add(b.value));
	}

	/** out = a + n. */
	static void addSmall(BigInt a, int n, BigInt out)
	{
		out.set(a.value.add(BigInteger.valueOf(n)));
	}

	/** a = a >> bits. */
	static void shiftRight(BigInt a, int bits)
	{
		a.set(a.value.shiftRight(bits));
	}

	/**
	 * Divides one by a modulo m: inverse = a^-1 mod m, and quotient = (a · inverse - 1) / m, what
	 * the division leaves over m.
	 *
	 * @throws CryptoException if a has no inverse modulo m
	 */
	static void divideWithRemainder(BigInt a, BigInt m, BigInt quotient, BigInt inverse) throws CryptoException
	{
		try {
			BigInteger inv = a.value.modInverse(m.value);
			quotient.set(a.value.multiply(inv).subtract(BigInteger.ONE).divide(m.value));
			inverse.set(inv);
		} catch (ArithmeticException e) {
			throw new CryptoException("The value has no inverse.");
		}
	}
}
