package ValdeRo;

import java.nio.charset.Charset;

/**
 * Implements TEXT_ENCODE, which encodes a String argument into bytes using the charset named by
 * the second argument. A null in either argument gives an empty byte array. Any other argument
 * types raise error 327684. A charset name given as a char array is first turned into a String.
 */
public class TextEncodeFunction extends BaseFunction
{
    public TextEncodeFunction()
    {
        super("TEXT_ENCODE", -3, 2, 2);
    }

    @Override
    public Object evaluate(RowSource2 sources, Object[] args) throws Exception
    {
        validateArguments(args);
        if(isNull(args[0]) || isNull(args[1]))
        {
            return new byte[0];
        }

        if(!(args[0] instanceof String))
        {
            throw ErrorFactory.create(new ErrorMessage.Builder()
                    .code(327684)
                    .message("TEXT_ENCODE requires a String as the first input.")
                    .buildWithDefaults());
        }

        // A charset name given as characters is taken as a string.
        if(args[1] instanceof char[])
        {
            // Writes back into the caller's args array, so the caller sees the String afterwards.
            args[1] = new String( (char[]) args[1] );
        }

        if(!(args[1] instanceof String))
        {
            throw ErrorFactory.create(new ErrorMessage.Builder()
                    .code(327684)
                    .message("TEXT_ENCODE requires a Charset name as the second input.")
                    .buildWithDefaults());
        }

        // Charset.forName throws for a malformed or unsupported charset name.
        Charset encoding = Charset.forName((String)args[1]);
        return new ValueConverter2().convert( args[0], encoding, new byte[0]);
    }
}
