package ValdeRo;

/**
 * A message digest that may take a key (see {@link MessageDigestBase}), the base of BLAKE2s.
 */
public class KeyedDigest extends MessageDigestBase
{
	public KeyedDigest(String name, byte[] key) throws AlgorithmException
	{
		super(name, key);
	}
}
