package ValdeRo;

/**
 * A required argument of a cryptographic operation was null; the message names it.
 */
public class ArgumentNullException extends CryptoException
{
	public ArgumentNullException(String argument)
	{
		super("The argument " + argument + " may not be null.");
	}
}
