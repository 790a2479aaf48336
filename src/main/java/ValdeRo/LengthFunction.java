/*
 * Implements LEN: a null argument gives null; otherwise the argument is converted to a string and
 * its char count returned, with 0 when the conversion is null or empty, e.g. "abc" gives 3.
 */
package ValdeRo;

public class LengthFunction extends ScalarFunction
{


    public LengthFunction()
    {

        super("LEN", 4, 1, 1);
    }


    @Override
    public Object evaluate(RowSource2 p_tableAndRow, Object[] p_parameters) throws Exception
    {
        checkArguments(p_parameters);

        if (isNull(p_parameters[0]))
            return null;

        String p_string = ValueConverter
                .asString(p_parameters[0], (String) null);

        if (StringUtils.isNullOrEmpty(p_string))
            return 0;
        else
            return p_string.length();
    }

}
