package ValdeRo;

import java.security.SecureRandom;

/**
 * A source of cryptographically strong random bytes.
 */
class RandomSource {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Returns {@code count} random bytes.
	 */
	static byte[] nextBytes(int count) {
		byte[] out = new byte[count];
		RANDOM.nextBytes(out);
		return out;
	}
}
