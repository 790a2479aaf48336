package ValdeRo;

/**
 * An error of a {@link ParserCore} as a {@link ParserWrapper} throws it to its caller.
 */
public class ParserException extends RuntimeException
{
	public ParserException(Asn1Exception cause)
	{
		super(cause.getMessage(), cause);
	}
}
