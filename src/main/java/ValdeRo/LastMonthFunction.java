/*
 * SQL function LAST_MONTH that takes no arguments and returns the current date at day precision
 * moved back one month.
 */
package ValdeRo;

public class LastMonthFunction extends SqlFunction
{
  public LastMonthFunction()
  {
    super("LAST_MONTH", java.sql.Types.TIMESTAMP, 0, 0);
  }

  @Override
  public Object evaluate(RowSource2 ds, Object[] unresolvedArgs) throws Exception
  {
    checkArguments(unresolvedArgs);
    TimestampValue cur = TimestampValue.now();
    // Rebuilding from year, month and day drops the time of day before the month is subtracted.
    TimestampValue dv = new TimestampValue(cur.getYear(), cur.getMonth(), cur.getDay());
    dv.addMonths((-1));
    return dv;
  }
}
