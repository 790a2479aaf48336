/*
 * Evaluates to the URL-encoded form of expr through StringUtils.urlEncode and ignores any
 * parameters.
 */
package ValdeRo;

public class UrlEncodeFunction extends FunctionBase {

  @Override
  public String evaluate(String expr, String[] parameters) throws SqlException {
    return StringUtils.urlEncode(expr);
  }
}
