/*
 * Implements the RTRIM scalar function, which has a VARCHAR result.
 */
package ValdeRo;

import java.sql.Types;

public class RtrimFunction extends ScalarFunction {

    public RtrimFunction() {
        super("RTRIM", Types.VARCHAR, 1,1);
    }

    /**
     * Returns the argument without trailing whitespaces
     */
    @Override
    public Object evaluate(EvaluationContext ctx, Object[] args)
            throws Exception {

        // Argument checks run before any conversion, so the conversion below can read args[0].
        checkArguments(args);
        return StringUtils.rtrim(valueConverter.toText(args[0], (String) null));
    }
}
