/*
 * Converts one numeric text argument from radians to degrees and returns the result as text; any
 * other argument count throws.
 */
package ValdeRo;

/**
 * Returns the converted angle from radians to degree value.
 */
public class DegreesFunction
    extends ScalarFunction
    {
  @Override
  public String evaluate(String[] params) throws SqlException {
    if (params.length != 1) {
      throw ErrorFactory.create("DEGREES", "You must set " +
                                         "one parameter.", new Object[0]);
    }

    // One-element array acting as an out-parameter for the parsed value.
    double[] value = new double[1];
    if (!NumberUtils.tryParseDouble(params[0], value)) {
      NumberUtils.invalidNumber("DEGREES", params[0]);
    }
    return NumberUtils.toDegrees(value[0]) + "";
  }
}
