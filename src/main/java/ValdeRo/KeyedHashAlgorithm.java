package ValdeRo;

/**
 * A keyed hash (MAC) of a {@link CryptoProvider}: the key is set, bytes are added, then the MAC
 * is read.
 */
abstract class KeyedHashAlgorithm extends HashAlgorithm
{
	/** Sets the key. */
	public abstract void setKey(byte[] key) throws CryptoException;
}
