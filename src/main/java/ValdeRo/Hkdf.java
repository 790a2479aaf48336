package ValdeRo;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The expansion of a secret by HMAC-SHA256 that the TLS 1.2 PRF is (RFC 5246 section 5, P_SHA256):
 * A(0) = label + seed, A(i) = HMAC(secret, A(i-1)), output = HMAC(secret, A(1) + label + seed) + ...
 */
final class Hkdf
{
	private Hkdf()
	{
	}

	/**
	 * Expands a secret into {@code length} bytes.
	 *
	 * @param secret the secret
	 * @param labelAndSeed the label followed by the seed
	 * @param length the number of bytes wanted
	 */
	static byte[] expand(byte[] secret, byte[] labelAndSeed, int length) throws CryptoException
	{
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			byte[] out = new byte[length];
			byte[] a = labelAndSeed;
			for (int done = 0; done < length; ) {
				a = mac.doFinal(a);
				mac.update(a);
				byte[] block = mac.doFinal(labelAndSeed);
				int n = Math.min(block.length, length - done);
				System.arraycopy(block, 0, out, done, n);
				done += n;
			}
			return out;
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e.getMessage());
		}
	}
}
