package ValdeRo;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed hashes (HMAC) by name: "HMACMD5", "HMACSHA1", "HMACSHA256", ...
 */
final class HmacUtil
{
	private HmacUtil()
	{
	}

	/**
	 * Computes the HMAC of the data.
	 *
	 * @param algorithm the name, such as "HMACMD5" or "HMACSHA1"
	 */
	public static byte[] compute(String algorithm, byte[] key, byte[] data) throws CryptoException
	{
		String name = algorithm.toUpperCase().replace("-", "").replace("HMAC", "Hmac");
		try {
			Mac mac = Mac.getInstance(name);
			// an empty key pads to the same block as one zero byte
			mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, name));
			return mac.doFinal(data);
		} catch (java.security.GeneralSecurityException e) {
			throw new CryptoException("Unable to compute " + algorithm + ": " + e.getMessage());
		}
	}
}
