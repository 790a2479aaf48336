/*
 * SQL function POWER that raises its first argument to the power of its second.
 */
package ValdeRo;

public class PowerFunction extends SqlFunction
{
  public PowerFunction()
  {
    // Exactly two arguments are required, and -99 is passed as the type code.
    super("POWER", -99, 2, 2);
  }

  @Override
  public Object evaluate(RowSource2 ds, Object[] unresolvedArgs) throws Exception
  {
    checkArguments(unresolvedArgs);

    // A null in either argument gives a null result, and no conversion is attempted.
    if (isNull(unresolvedArgs[0]) || isNull(unresolvedArgs[1]))
      return null;

    // Both arguments are converted to double, with 0.0 as the fallback value passed to the
    // converter, and then combined with Math.pow.
    double a1 = NumberConverter.toDouble(unresolvedArgs[0], 0.0);
    double a2 = NumberConverter.toDouble(unresolvedArgs[1], 0.0);

    return Math.pow(a1, a2);
  }
}
