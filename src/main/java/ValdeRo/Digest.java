package ValdeRo;

/**
 * A {@link MessageDigestBase} driven the way the EC engine drives it: parts added with
 * {@link #update(byte[], int, int, byte[], int)}, the last part with {@link #updateFinal}, which
 * finishes the digest; {@link EcUtils#finishDigest} then returns it.
 */
public class Digest extends MessageDigestBase
{
	/** The digest finished by {@link #updateFinal}, until the next reset. */
	byte[] result;

	public Digest(String name) throws CryptoException
	{
		super(name, null);
	}

	/** Adds bytes; a digest writes no output before the end, so {@code out} is left as it is. */
	public void update(byte[] data, int offset, int length, byte[] out, int outOffset)
	{
		update(data, offset, length);
	}

	/** Adds the last bytes and finishes the digest. */
	public void updateFinal(byte[] data, int offset, int length)
	{
		update(data, offset, length);
		result = digest();
	}

	/** Returns the digest of a range of bytes, and starts again. */
	public byte[] digestRange(byte[] data, int offset, int length)
	{
		update(data, offset, length);
		return digest();
	}

	@Override
	public void reset()
	{
		super.reset();
		result = null;
	}
}
