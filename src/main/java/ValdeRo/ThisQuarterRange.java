/*
 * Date macro THIS_QUARTER that gives midnight on the first day of the current calendar quarter as
 * its start. Its end is midnight on the first day of the next quarter. Both are DATETIME literals
 * formatted with the driver properties' formatter.
 */
package ValdeRo;

class ThisQuarterRange extends DateRangeMacro
{
  public ThisQuarterRange(DriverProperties properties)
  {
    super(properties);
  }

  @Override
  public String getName()
  {
    return "THIS_QUARTER";
  }

  @Override
  public TypedLiteral startRange()
  {
    TimestampValue dv = new TimestampValue();
    // (month - 1) % 3 is how far into its quarter the month is. In May that is 4 % 3 = 1, so the
    // value moves back one month and the start becomes April 1.
    dv.addMonths((-1) * ((dv.getMonth() - 1) % 3));
    TimestampValue normalizedDate = new TimestampValue(dv.getYear(), dv.getMonth(), 1, 0, 0, 0);
    return new TypedLiteral(DataType.DATETIME, properties.getFormatter().format(normalizedDate));
  }

  @Override
  public TypedLiteral endRange()
  {
    TimestampValue dv = new TimestampValue();
    // In May the value moves 3 - 1 = 2 months forward, so the end becomes July 1. In December it
    // moves 3 - 2 = 1 month, to January 1.
    dv.addMonths(3 - (dv.getMonth() - 1) % 3);
    TimestampValue normalizedDate = new TimestampValue(dv.getYear(), dv.getMonth(), 1, 0, 0, 0);
    return new TypedLiteral(DataType.DATETIME, properties.getFormatter().format(normalizedDate));
  }
}
