package ValdeRo;

/**
 * A hash of a {@link CryptoProvider}: bytes are added, then the digest is read.
 */
abstract class HashAlgorithm
{
	/** Adds bytes. */
	public abstract void update(byte[] data, int offset, int length);

	/** Returns the hash of the bytes added, and starts again. */
	public abstract byte[] digest();

	/** Returns the hash of the data (after any bytes added), and starts again. */
	public byte[] digest(byte[] data)
	{
		update(data, 0, data.length);
		return digest();
	}
}
