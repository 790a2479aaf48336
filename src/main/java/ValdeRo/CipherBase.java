package ValdeRo;

/**
 * The base of the authenticated modes of AES: the settings of the block cipher
 * ({@link BlockCipherConfig}).
 */
public class CipherBase extends BlockCipherConfig
{
	public CipherBase() throws CryptoException
	{
	}
}
