/*
 * Implements RADIANS for exactly one argument: a null argument stays null; otherwise the value,
 * read as a double, is multiplied by a fixed constant and boxed as a Double.
 */
package ValdeRo;

public class RadiansFunction extends SqlFunction
{
	public RadiansFunction()
	{
		super("RADIANS", 8, 1, 1);
	}

	@Override
	public Object evaluate(RowSource2 paramRowQuery2, Object[] paramArrayOfObject) throws Exception
	{
		checkArgs(paramArrayOfObject);
		if (isNull(paramArrayOfObject[0])) return null;
		return new Double(ValueConverter.toDouble(paramArrayOfObject[0], 0.0D) * 0.017453292519943295D);
	}
}
