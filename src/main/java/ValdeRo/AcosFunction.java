package ValdeRo;

/**
 * The ACOS function returns the arc cosine of a numerical expression.
 */
public class AcosFunction extends NumericFunction {

    /**
     * Creates a new <code>AcosFunction</code> instance.
     */
    public AcosFunction() {
        super("ACOS", 8, 1, 1);
    }

    /**
     * Executes this function on the given row of data.
     *
     * @param row the row to execute function on.
     * @param args arguments of the function.
     * @return the arc cosine, or <code>null</code> for a null argument or
     * one outside [-1, 1].
     */
    @Override
    public Object execute(RowSource2 row, Object[] args)
            throws Exception {
        checkArguments(args);
        if (!isNull(args[0])) {
            float value = NumberConverter.toFloat(args[0], -2.0F);

            if ((-1.0 > value) || (value > 1.0)) {
                return null;
            }
            return wrapResult(Math.acos(value));
        }
        return null;
    }
}
