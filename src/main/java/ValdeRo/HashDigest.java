package ValdeRo;

/**
 * A message digest chosen by name (see {@link MessageDigestBase}), the base of the SHA-2 digests.
 */
public class HashDigest extends MessageDigestBase
{
	public HashDigest(String name, byte[] key) throws CryptoException
	{
		super(name, key);
	}
}
