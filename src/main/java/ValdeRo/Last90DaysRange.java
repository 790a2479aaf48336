/*
 * Date macro LAST_90_DAYS that yields a start and an end DATETIME literal, each formatted with the
 * driver properties' formatter.
 */
package ValdeRo;

class Last90DaysRange extends DateRangeMacro
{
  public Last90DaysRange(DriverProperties properties)
  {
    super(properties);
  }

  @Override
  public String getName()
  {
    return "LAST_90_DAYS";
  }

  @Override
  public TypedLiteral startRange()
  {
    // Moves a fresh TimestampValue back 90 days, then rebuilds it from year, month and day with
    // zero hour, minute and second, so the time of day is dropped.
    TimestampValue dv = new TimestampValue();
    dv.addDays((-1) * (90));
    TimestampValue normalizedDate = new TimestampValue(dv.getYear(), dv.getMonth(), dv.getDay(), 0, 0, 0);
    return new TypedLiteral(DataType.DATETIME, properties.getFormatter().format(normalizedDate));
  }

  @Override
  public TypedLiteral endRange()
  {
    TimestampValue dv = new TimestampValue();
    // The end is a fresh TimestampValue truncated to midnight in the same way, with no day offset.
    TimestampValue normalizedDate =new TimestampValue(dv.getYear(), dv.getMonth(), dv.getDay(), 0, 0, 0);
    return new TypedLiteral(DataType.DATETIME, properties.getFormatter().format(normalizedDate));
  }
}
