package ValdeRo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.Xof;
import org.bouncycastle.crypto.digests.Blake2sDigest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHAKEDigest;

/**
 * A message digest chosen by name: "SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "MD5" (the
 * JDK's), "RIPEMD160" and "BLAKE2S" (Bouncy Castle's; BLAKE2s takes an optional key of up to 32
 * bytes and then is a MAC, RFC 7693), "SHAKE256" (Bouncy Castle's, {@link #outputSize} bytes out).
 */
public class MessageDigestBase
{
	private final String name;
	private MessageDigest jdk;
	private Digest digest;
	/** The output length of an extendable-output function (SHAKE), in bytes. */
	protected int outputSize = 64;

	/**
	 * Creates the digest.
	 *
	 * @param name the algorithm
	 * @param key the key of a keyed digest (BLAKE2s), or null
	 * @throws CryptoException if the algorithm is unknown or takes no such key
	 */
	public MessageDigestBase(String name, byte[] key) throws CryptoException
	{
		this.name = name;
		String upper = name.toUpperCase().replace("-", "");
		if (upper.equals("BLAKE2S")) {
			if (key != null && key.length > 32) {
				throw new CryptoException("Invalid key size: BLAKE2s takes a key of at most 32 bytes.");
			}
			digest = key == null || key.length == 0 ? new Blake2sDigest() : new Blake2sDigest(key.clone());
			return;
		}
		if (key != null && key.length > 0) {
			throw new CryptoException("The " + name + " digest takes no key.");
		}
		if (upper.equals("SHAKE256")) {
			digest = new SHAKEDigest(256);
			return;
		}
		if (upper.equals("RIPEMD160")) {
			digest = new RIPEMD160Digest();
			return;
		}
		try {
			jdk = MessageDigest.getInstance(upper.startsWith("SHA") ? "SHA-" + upper.substring(3) : upper);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Unknown digest algorithm: " + name);
		}
	}

	/** Returns the name of the algorithm. */
	public String getAlgorithm()
	{
		return name;
	}

	/** Returns the size of the digest, in bytes. */
	public int getDigestSize()
	{
		return jdk != null ? jdk.getDigestLength() : digest instanceof Xof ? outputSize : digest.getDigestSize();
	}

	/** Adds bytes to the digest. */
	public void update(byte[] data, int offset, int length)
	{
		if (jdk != null) {
			jdk.update(data, offset, length);
		} else {
			digest.update(data, offset, length);
		}
	}

	/** Adds bytes to the digest. */
	public void update(byte[] data)
	{
		update(data, 0, data.length);
	}

	/** Returns the digest of the bytes added since the last reset, and starts again. */
	public byte[] digest()
	{
		if (jdk != null) {
			return jdk.digest();
		}
		byte[] out = new byte[getDigestSize()];
		if (digest instanceof Xof) {
			((Xof) digest).doFinal(out, 0, out.length);
		} else {
			digest.doFinal(out, 0);
		}
		return out;
	}

	/** Returns the digest of the data (and of any bytes added before it), and starts again. */
	public byte[] digest(byte[] data)
	{
		update(data);
		return digest();
	}

	/** Starts again: the bytes added are dropped. */
	public void reset()
	{
		if (jdk != null) {
			jdk.reset();
		} else {
			digest.reset();
		}
	}
}
