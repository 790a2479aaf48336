package ValdeRo;

import java.math.BigInteger;

/**
 * Helpers of the signers: random bytes, unsigned integers and the DER form of a signature.
 */
final class CryptoUtils
{
	private CryptoUtils()
	{
	}

	/** Returns {@code count} cryptographically strong random bytes. */
	static byte[] randomBytes(int count)
	{
		return RandomSource.nextBytes(count);
	}

	/** Returns the unsigned big-endian bytes of a non-negative number, without a sign byte. */
	static byte[] toUnsignedBytes(BigInteger value)
	{
		byte[] bytes = value.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			return CommonUtils.copyRange(bytes, 1, bytes.length - 1);
		}
		return bytes;
	}

	/**
	 * Encodes a signature (r, s) as DER: SEQUENCE { INTEGER r, INTEGER s }.
	 *
	 * @param r the unsigned bytes of r
	 * @param s the unsigned bytes of s
	 */
	static byte[] encodeDer(byte[] r, byte[] s)
	{
		byte[] first = new BigInteger(1, r).toByteArray();
		byte[] second = new BigInteger(1, s).toByteArray();
		int content = 4 + first.length + second.length;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(0x30);
		writeLength(out, content);
		out.write(0x02);
		writeLength(out, first.length);
		out.write(first, 0, first.length);
		out.write(0x02);
		writeLength(out, second.length);
		out.write(second, 0, second.length);
		return out.toByteArray();
	}

	private static void writeLength(java.io.ByteArrayOutputStream out, int length)
	{
		if (length >= 128) {
			out.write(0x81);
		}
		out.write(length);
	}
}
