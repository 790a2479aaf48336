package ValdeRo;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A keyed hash (HMAC, RFC 2104) over the digest chosen by name: "MD5", "SHA1", "SHA256",
 * "SHA384", "SHA512" (the JDK's, see {@link HmacUtil}) or "RIPEMD160" (Bouncy Castle's).
 */
public class HmacAlgorithm
{
	private final String name;
	private byte[] key;
	private java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();

	/**
	 * Creates the keyed hash.
	 *
	 * @param name the digest
	 * @param key the key, or null to set it later
	 */
	public HmacAlgorithm(String name, byte[] key) throws CryptoException
	{
		this.name = name.toUpperCase().replace("-", "");
		this.key = key;
	}

	/** Sets the key. */
	public void setKey(byte[] key)
	{
		this.key = key;
	}

	/** Adds bytes to the hash. */
	public void update(byte[] input, int offset, int length)
	{
		data.write(input, offset, length);
	}

	/** Adds bytes to the hash. */
	public void update(byte[] input)
	{
		update(input, 0, input.length);
	}

	/**
	 * Returns the keyed hash of the bytes added, and starts again.
	 *
	 * @throws CryptoException if no key was set
	 */
	public byte[] doFinal()
	{
		if (key == null) {
			throw new CryptoException("No key was set for HMAC-" + name + ".");
		}
		byte[] input = data.toByteArray();
		data.reset();
		if (!name.equals("RIPEMD160")) {
			return HmacUtil.compute("HMAC" + name, key, input);
		}
		HMac mac = new HMac(new RIPEMD160Digest());
		mac.init(new KeyParameter(key));
		mac.update(input, 0, input.length);
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out, 0);
		return out;
	}
}
