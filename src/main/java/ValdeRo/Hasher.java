package ValdeRo;

import java.security.MessageDigest;

/**
 * Computes a message digest over data given in parts. Until {@link #start(String)} names an
 * algorithm the hasher is bypassed: it computes nothing.
 */
class Hasher {

	private MessageDigest digest = null;
	private byte[] result = null;

	/**
	 * The digest of {@code data} with the algorithm named {@code name} ("sha1", "SHA-256"...).
	 */
	public static byte[] digest(String name, byte[] data) {
		return DigestUtils.a(name, data);
	}

	/**
	 * Starts a digest with the algorithm named {@code name}.
	 */
	public void start(String name) {
		digest = DigestUtils.create(name);
		result = null;
	}

	/**
	 * Whether no algorithm was started.
	 */
	public boolean isBypassed() {
		return digest == null;
	}

	/**
	 * Adds {@code data}; where {@code last}, finishes the digest.
	 */
	public void update(byte[] data, boolean last) {
		update(data, 0, data.length, last);
	}

	/**
	 * Adds {@code length} bytes of {@code data} from {@code offset}; where {@code last}, finishes the digest.
	 */
	public void update(byte[] data, int offset, int length, boolean last) {
		if (digest == null) {
			throw new CryptoException("No hash algorithm started.");
		}
		digest.update(data, offset, length);
		if (last) {
			result = digest.digest();
		}
	}

	/**
	 * The finished digest.
	 */
	public byte[] result() {
		if (result == null) {
			throw new CryptoException("The digest is not finished.");
		}
		return result;
	}
}
