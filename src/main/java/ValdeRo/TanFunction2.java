/*
 * Implements TAN for exactly one argument: a null argument yields null; otherwise it returns
 * Math.tan of the value as a double, passed through toResult.
 */
package ValdeRo;

public class TanFunction2 extends SqlFunction
{
	public TanFunction2()
	{
		super("TAN", 8, 1, 1);
	}

	@Override
	public Object evaluate(RowSource2 paramRowQuery2, Object[] paramArrayOfObject) throws Exception
	{
		checkArgs(paramArrayOfObject);
		if (isNull(paramArrayOfObject[0])) return null;
		return toResult(Math.tan(ValueConverter.toDouble(paramArrayOfObject[0], 0.0D)));
	}
}
