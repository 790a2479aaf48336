package ValdeRo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A deterministic generator of 32-bit words from a seed, on SHA-256 (in the manner of the
 * Hash_DRBG of NIST SP 800-90A): the state is the hash of the seeds added so far, and each block
 * of eight words is the hash of the state and a block counter. The same seeds give the same
 * words; a new seed changes all the words that follow.
 */
public class WordGenerator
{
	private byte[] state = new byte[32];
	private final byte[] block = new byte[32];
	private long counter;
	private int used = 8;

	/** Mixes seed words into the state. */
	public void addSeed(int[] seed)
	{
		MessageDigest sha = sha256();
		sha.update(state);
		for (int word : seed) {
			sha.update(new byte[] { (byte) (word >>> 24), (byte) (word >>> 16), (byte) (word >>> 8), (byte) word });
		}
		state = sha.digest();
		counter = 0;
		used = 8;
	}

	/** Returns the next word. */
	public int nextWord()
	{
		if (used == 8) {
			MessageDigest sha = sha256();
			sha.update(state);
			for (int i = 7; i >= 0; i--) {
				sha.update((byte) (counter >>> (8 * i)));
			}
			System.arraycopy(sha.digest(), 0, block, 0, 32);
			counter++;
			used = 0;
		}
		int i = 4 * used++;
		return ((block[i] & 0xff) << 24) | ((block[i + 1] & 0xff) << 16) | ((block[i + 2] & 0xff) << 8) | (block[i + 3] & 0xff);
	}

	private static MessageDigest sha256()
	{
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("SHA-256 is not available: " + e.getMessage());
		}
	}
}
