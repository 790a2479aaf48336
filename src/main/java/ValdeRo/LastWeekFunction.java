/*
 * LAST_WEEK built-in. After the argument check, it copies only h(), k() and l() of
 * TimestampValue.a() into a new value and applies b(-7).
 */
package ValdeRo;

public class LastWeekFunction extends BuiltinFunction
{
    public LastWeekFunction() {
        super("LAST_WEEK", 93, 0, 0);
    }
    
    @Override
    public Object evaluate(final RowSource2 rowSource2, final Object[] array) throws Exception {
        this.b(array);
        final TimestampValue now = TimestampValue.a();
        final TimestampValue timestampValue = new TimestampValue(now.h(), now.k(), now.l());
        timestampValue.b(-7);
        return timestampValue;
    }
}
