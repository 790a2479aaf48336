/*
 * THIS_WEEK range macro. Both bounds shift a fresh TimestampValue by a day offset based on m(),
 * then build a DATETIME literal with the last three fields zeroed.
 */
package ValdeRo;

class ThisWeekFunction extends DateRangeMacro
{
    public ThisWeekFunction(final ConfigSource configSource) {
        super(configSource);
    }
    
    @Override
    public String a() {
        return "THIS_WEEK";
    }
    
    @Override
    public TypedLiteral b() {
        final TimestampValue timestampValue = new TimestampValue();
        timestampValue.b(-1 * timestampValue.m());
        return new TypedLiteral(LiteralType.DATETIME, this.configSource.N().a(new TimestampValue(timestampValue.h(), timestampValue.k(), timestampValue.l(), 0, 0, 0)));
    }
    
    @Override
    public TypedLiteral c() {
        final TimestampValue timestampValue = new TimestampValue();
        // If m() returns 3, b() shifts by -3 and c() by +4, so the bounds are always 7 apart.
        timestampValue.b(7 - timestampValue.m());
        return new TypedLiteral(LiteralType.DATETIME, this.configSource.N().a(new TimestampValue(timestampValue.h(), timestampValue.k(), timestampValue.l(), 0, 0, 0)));
    }
}
