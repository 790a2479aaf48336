package ValdeRo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Digests and random bytes for the GSS-API tokens.
 */
final class CipherUtil
{
	private static final SecureRandom RANDOM = new SecureRandom();

	private CipherUtil()
	{
	}

	/**
	 * Returns the digest of the data.
	 *
	 * @param algorithm the name, such as "MD5" or "SHA-1"
	 */
	public static byte[] b(String algorithm, byte[] data) throws CryptoException
	{
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Unknown digest algorithm: " + algorithm);
		}
	}

	/** Returns {@code count} random bytes (a confounder). */
	public static byte[] randomBytes(int count)
	{
		byte[] out = new byte[count];
		RANDOM.nextBytes(out);
		return out;
	}
}
