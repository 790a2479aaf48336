package ValdeRo;

/**
* Evaluates the RIGHT SQL function.
*
*/

public class RightFunction extends ScalarFunction
{
  public RightFunction()
  {

    super("RIGHT", 12, 2, 2);
  }



  /**
  * Evaluate a SQL function.
  *
  * @param    source        Source row.
  * @param    values        Value expressions.
  *
  * @return                 Expression value.
  *
  * @throws   Exception     Throw exception.
  */

  @Override
  public Object evaluate(RowSource2 source, Object[] values)
    throws Exception
  {
    validateArgs(values);

    if (isNull(values[0]) || isNull(values[1]))
      return null;

    String data = converter.toText(values[0], (String)null);
    int start = -1;
    int length = converter.toInt(values[1], 0);

    if (length < 0)
      throw ErrorFactory.create("Function",
        ErrorFactory.create("You must provide a positive number for the characters to count."),
        new Object[0]);

    start = Math.max(0, data.length() - length);
    return data.substring(start, data.length());
  }



}
