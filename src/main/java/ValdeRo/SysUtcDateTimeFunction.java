package ValdeRo;

/**
 * <p>
 * A <CODE>SYSUTCDATETIME</CODE> function.
 * </p>
 *
 * <P>Syntax:</P>
 *
 * <PRE>
 * {fn SYSUTCDATETIME()}
 * </PRE>
 */
public class SysUtcDateTimeFunction extends BuiltinFunction {

    public SysUtcDateTimeFunction() {
        super ("SYSUTCDATETIME", 93, 0, 0);
    }

    @Override
    public Object evaluate (
        final RowSource2 row,
        final Object[] arguments
    ) throws Exception {

        checkArguments(arguments);

        return TimestampValue.now ().toUtc ();
    }
}
