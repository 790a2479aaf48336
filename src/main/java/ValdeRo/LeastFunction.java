package ValdeRo;

/**
 * LEAST(expr1,expr2,...) Returns the least argument: the argument with the smallest value. NULL arguments are not ignored.
 */
public class LeastFunction extends SqlFunction {
    /**
     * Constructor.
     */
    public LeastFunction() {
        super("LEAST", -99, 1, -1);
    }

    @Override
    public Object evaluate(RowSource2 tup, Object[] cmds) throws Exception {
        checkArguments(cmds);
        if (cmds.length == 1) {
            return cmds[0];
        }
        Object min = cmds[0];
        if (min == null) {
            // If at least one of arg is NULL, the LEAST() returns NULL.
            return null;
        }
        Transformer transform = tup.getTransformer();
        for (int i = 1; i < cmds.length; i++) {
            Object o = cmds[i];
            if (isNull(o)) {
                // If at least one of arg is NULL, the LEAST() returns NULL.
                return null;
            }
            Object cmp = transform.transform(o, min, ComparisonOperator.SMALLER);
            if (cmp != null && (Boolean) cmp) {
                min = o;
            }
        }
        return min;
    }
}
