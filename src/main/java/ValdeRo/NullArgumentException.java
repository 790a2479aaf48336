package ValdeRo;

/**
 * A required argument was null: {@link ArgumentNullException} under the name the EC engine uses.
 */
public class NullArgumentException extends ArgumentNullException
{
	public NullArgumentException(String argument)
	{
		super(argument);
	}
}
