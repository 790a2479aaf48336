package ValdeRo;

/**
 * Function to calculate base 10 logarithms.
 */
public class Log10Function extends ScalarFunction {
    public Log10Function() {
        super("LOG10", 8, 1, 1);
    }

    /**
     * Calculate base 10 logarithm of x.
     * @param ctx the evaluation context
     * @param x the arguments, the first being any kind of number
     * @return base 10 logarithm of x, or null for a null argument
     */
    @Override
    public Object evaluate(EvaluationContext ctx, Object[] x) throws Exception {
        checkArguments(x);

        if (isNull(x[0])) {
            return null;
        } else {
            return toResult(Math.log10(valueConverter.toDouble(x[0], 1.0)));
        }
    }
}
