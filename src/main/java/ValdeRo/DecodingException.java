package ValdeRo;

/**
 * Encoded key data could not be read: its curve or format is not supported.
 */
public class DecodingException extends Exception
{
	public DecodingException(String message)
	{
		super(message);
	}
}
