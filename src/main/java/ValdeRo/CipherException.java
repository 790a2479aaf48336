package ValdeRo;

/**
 * An error of a cipher: a key or IV it does not take, or data it cannot process.
 */
public class CipherException extends CryptoException
{
	public CipherException(String message)
	{
		super(message);
	}
}
