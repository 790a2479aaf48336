/*
 * SYSDATETIME built-in that checks its arguments and then returns a fresh
 * CurrentTimestampFunction's result for the same inputs.
 */
package ValdeRo;

public class SysDateTimeFunction extends BuiltinFunction
{
    public SysDateTimeFunction() {
        super("SYSDATETIME", 93, 0, 0);
    }
    
    @Override
    public Object evaluate(final RowSource2 rowSource2, final Object[] array) throws Exception {
        this.b(array);
        return new CurrentTimestampFunction().evaluate(rowSource2, array);
    }
}
