/*
 * Returns the first argument when holder is non-empty and passes both StringUtils checks, and
 * otherwise the second; missing arguments default to "true" and "false".
 */
package ValdeRo;

public class ConditionalFunction extends FunctionBase implements ValueFunction {

  @Override
  public String apply(String holder, String[] values) throws SqlException {
    String trueValue = values != null && values.length > 0 ? values[0] : "true";
    String falseValue = values != null && values.length > 1 ? values[1] : "false";
    if (!StringUtils.isNullOrEmpty(holder) && StringUtils.isValid(holder)
        && StringUtils.isAcceptable(holder)) {
      return trueValue;
    }
    return falseValue;
  }

}
