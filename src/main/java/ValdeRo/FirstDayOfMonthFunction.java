/*
 * FDMONTH function: returns day 1 of the month of its first argument, with now passed to
 * toTimestamp as the fallback.
 */
package ValdeRo;

public class FirstDayOfMonthFunction extends ScalarFunction
{
	public FirstDayOfMonthFunction()
	{
		super( "FDMONTH", 91, 1, 2 );
	}

	@Override
	public Object evaluate( RowSource2 row, Object[] arguments ) throws Exception
	{
		checkArguments( arguments );
		TimestampValue input = toTimestamp( row, arguments[0], TimestampValue.now() );
		// An optional second argument shifts the month first, so the 20th of a month with 1 gives
		// day 1 of the next month.
		if( arguments.length >= 2 )
		{
			input.addMonths( valueConverter.toInt( arguments[1], 0 ) );
		}

		return new TimestampValue( input.getYear(), input.getMonth(), 1 );
	}
}
