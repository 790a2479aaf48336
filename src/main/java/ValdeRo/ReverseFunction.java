/*
 * Implements REVERSE: a null argument gives null; otherwise the argument's string form is returned
 * with its chars in reverse order, e.g. "abc" gives "cba".
 */
package ValdeRo;

public class ReverseFunction extends ScalarFunction
{

    public ReverseFunction()
    {

        super("REVERSE", 12, 1, 1);
    }


    @Override
    public Object evaluate(RowSource2 p_tableAndRow, Object[] p_parameters) throws Exception
    {

        checkArguments(p_parameters);

        if (isNull(p_parameters[0]))
            return null;

        String p_string = ValueConverter
                .asString(p_parameters[0], (String) null);

        return new StringBuffer(p_string).reverse().toString();
    }

}
