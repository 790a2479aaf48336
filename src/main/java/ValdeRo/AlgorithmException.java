package ValdeRo;

/**
 * An error of a cryptographic algorithm: an unknown algorithm, or a key or parameter it does not
 * take.
 */
public class AlgorithmException extends CryptoException
{
	public AlgorithmException(String message)
	{
		super(message);
	}
}
