package ValdeRo;

import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the EC engine: digests by name, DER signatures and the hash key derivation of ECDH.
 */
final class EcUtils
{
	/** The key derivation of {@link #kdf} that uses HMAC; the others hash. */
	static final int KDF_HMAC = 1;

	private EcUtils()
	{
	}

	/** Returns a digest by name ("SHA256", "SHA512"...). */
	static Digest getDigest(String name) throws CryptoException
	{
		return new Digest(name);
	}

	static int getDigestBitLength(Digest digest)
	{
		return digest.getDigestSize() * 8;
	}

	/** Returns the digest that {@link Digest#updateFinal} finished (or finishes it now). */
	static byte[] finishDigest(Digest digest)
	{
		return digest.result != null ? digest.result : digest.digest();
	}

	/** Encodes a signature (r, s) as DER: SEQUENCE { INTEGER r, INTEGER s }. */
	static byte[] joinBytes(byte[] r, byte[] s)
	{
		return CryptoUtils.encodeDer(r, s);
	}

	/**
	 * Splits a DER signature SEQUENCE { INTEGER r, INTEGER s } into its unsigned r and s.
	 *
	 * @return false if the bytes are no such DER signature
	 */
	static boolean splitInto(byte[] der, ByteArrayPair out)
	{
		int[] pos = { 0 };
		if (der.length < 8 || der[0] != 0x30 || readLength(der, pos, 1) != der.length - pos[0]) {
			return false;
		}
		byte[] r = readInteger(der, pos);
		byte[] s = r == null ? null : readInteger(der, pos);
		if (s == null || pos[0] != der.length) {
			return false;
		}
		out.first = r;
		out.second = s;
		return true;
	}

	private static int readLength(byte[] der, int[] pos, int at)
	{
		if (at >= der.length) {
			return -1;
		}
		int length = der[at] & 0xFF;
		pos[0] = at + 1;
		if (length == 0x81 && at + 1 < der.length) {
			length = der[at + 1] & 0xFF;
			pos[0] = at + 2;
		} else if (length > 0x80) {
			return -1;
		}
		return length;
	}

	private static byte[] readInteger(byte[] der, int[] pos)
	{
		if (pos[0] >= der.length || der[pos[0]] != 0x02) {
			return null;
		}
		int length = readLength(der, pos, pos[0] + 1);
		if (length <= 0 || pos[0] + length > der.length) {
			return null;
		}
		byte[] value = new byte[length];
		System.arraycopy(der, pos[0], value, 0, length);
		pos[0] += length;
		return CryptoUtils.toUnsignedBytes(new BigInteger(1, value));
	}

	/**
	 * Derives a key from an ECDH secret: SHA-256(prepend + z + append), or with {@link #KDF_HMAC}
	 * HMAC-SHA256 of the same bytes under {@code hmacKey} (the secret itself when it is null).
	 */
	static byte[] kdf(int mode, byte[] prepend, byte[] z, byte[] append, byte[] hmacKey) throws CryptoException
	{
		byte[] data = ByteUtils.concat(ByteUtils.concat(prepend, z), append);
		if (mode != KDF_HMAC) {
			return new Digest("SHA256").digest(data);
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(hmacKey == null || hmacKey.length == 0 ? z : hmacKey, "HmacSHA256"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e.getMessage());
		}
	}
}
