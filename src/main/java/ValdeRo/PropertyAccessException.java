package ValdeRo;

/**
 * A setting of a connection could not be read.
 */
@SuppressWarnings("serial")
public class PropertyAccessException extends RuntimeException
{
	public PropertyAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
