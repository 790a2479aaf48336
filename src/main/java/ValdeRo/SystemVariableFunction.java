package ValdeRo;

/**
 * The SYSTEM_VARIABLE function returns the value of a system variable;
 * only @@ROWCOUNT is supported.
 */
class SystemVariableFunction extends ScalarFunction {

    /**
     * Creates a new <code>SystemVariableFunction</code> instance.
     */
    public SystemVariableFunction() {
        super("SYSTEM_VARIABLE", 4, 1, 1);
    }

    /**
     * Executes this function on the given row of data.
     *
     * @param row the row to execute function on.
     * @param args the arguments of the function.
     * @return the value of the variable, or <code>null</code> if unknown.
     */
    @Override
    public Object execute(RowSource2 row, Object[] args)
            throws Exception {
        if ((args != null) && (args.length > 0)) {
            ExecutionState state = null;
            if (row != null) {
                DriverProperties context = (DriverProperties) row.getContext();
                if (context != null) {
                    state = context.getExecutionState();
                }
            }

            String var = (String) args[0];
            if (var.equalsIgnoreCase("@@ROWCOUNT")) {
                int res = (state != null) ? state.getRowCount() : -1;
                return (res > -1) ? Integer.valueOf(res) : null;
            }
        }
        return null;
    }
}
