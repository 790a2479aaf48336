/*
 * A named relative date range, LAST_N_MONTHS, that starts at the first day of the month count
 * months ago and ends at the first day of the current month, both at midnight. Both bounds are
 * returned as DATETIME literals formatted by the driver's SQL formatter.
 */
package ValdeRo;

class LastNMonthsRange
	extends RelativeDateRange
{

	public LastNMonthsRange(DriverProperties properties)
	{
		super(properties);
		
	}

	@Override
	public String getName()
	{
		return "LAST_N_MONTHS";
	}

	@Override
	public TypedLiteral getStart()
	{
		TimestampValue now = new TimestampValue();
		now.addMonths(-1 * count);	// n Months ago
		// Only the year and month of the shifted date are kept. For example, with count 3 on any
		// day in May, start is 1 February 00:00 and end is 1 May 00:00.
		TimestampValue start = new TimestampValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
		return new TypedLiteral(DataType.DATETIME,properties.getSqlFormatter().formatTimestamp(start));
	}

	@Override
	public TypedLiteral getEnd()
	{
		TimestampValue now = new TimestampValue();
		TimestampValue start = new TimestampValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
		return new TypedLiteral(DataType.DATETIME,properties.getSqlFormatter().formatTimestamp(start));
	}

}
