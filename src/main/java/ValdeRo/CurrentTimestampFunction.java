/*
 * CURRENT_TIMESTAMP function: it checks the argument array, then returns TimestampValue.now() on
 * every evaluation and ignores the row.
 */
package ValdeRo;

public class CurrentTimestampFunction extends ScalarFunction
{
	public CurrentTimestampFunction()
	{
		super( "CURRENT_TIMESTAMP", 93, 0, 0 );
	}

	@Override
	public Object evaluate( RowSource2 row, Object[] arguments ) throws Exception
	{
		checkArguments( arguments );
		return TimestampValue.now();
	}
}
