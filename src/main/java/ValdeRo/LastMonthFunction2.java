/*
 * LAST_MONTH range macro. b() and c() both build a DATETIME literal from h() and k() of a fresh
 * TimestampValue, with day 1 and three zero fields, passed through configSource.N().a. They differ
 * only in that b() first applies f(-1).
 */
package ValdeRo;

class LastMonthFunction2 extends DateRangeMacro
{
    public LastMonthFunction2(final ConfigSource configSource) {
        super(configSource);
    }
    
    @Override
    public String a() {
        return "LAST_MONTH";
    }
    
    @Override
    public TypedLiteral b() {
        final TimestampValue timestampValue = new TimestampValue();
        timestampValue.f(-1);
        return new TypedLiteral(LiteralType.DATETIME, this.configSource.N().a(new TimestampValue(timestampValue.h(), timestampValue.k(), 1, 0, 0, 0)));
    }
    
    @Override
    public TypedLiteral c() {
        final TimestampValue timestampValue = new TimestampValue();
        return new TypedLiteral(LiteralType.DATETIME, this.configSource.N().a(new TimestampValue(timestampValue.h(), timestampValue.k(), 1, 0, 0, 0)));
    }
}
