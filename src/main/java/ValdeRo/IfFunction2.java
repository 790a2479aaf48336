/*
 * Picks one of two strings by testing the input: the first argument (default "true") when the
 * normalized input counts as true, otherwise the second (default "false").
 */
package ValdeRo;

public class IfFunction2 extends BaseStringFunction implements StringFunction
{
	@Override
	public String evaluate(String arg, String[] args) throws SqlException
	{
		String trueVal = (args != null && args.length >  0) ? args[0] : "true";
		String falseVal = (args != null && args.length >  1) ? args[1] : "false";
		// A null or empty input gives the false value without running the truth test.
		if (StringUtils.isNullOrEmpty(arg))
			return falseVal;
		
		return TimestampValue.isTrue(StringUtils.normalize(arg, 1)) ? trueVal : falseVal;
	}
}
