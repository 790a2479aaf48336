/*
 * Returns one of two strings, depending on whether the input is numerically less than the first
 * parameter.
 */
package ValdeRo;

import java.math.BigDecimal;

public class LessThanFunction extends BaseFunction {
  public String evaluate(String paramString, String[] paramArrayOfString) throws SqlException {
    if (paramArrayOfString.length < 1) {
      throw new SqlException(StringUtils.nameOf(this), "You must set one parameter.");
    }

    
    // Optional second and third parameters replace the defaults "true" and "false". For example,
    // input "3" with ["5", "yes", "no"] returns "yes", since 3 < 5.
    String str1 = (paramArrayOfString != null && paramArrayOfString.length > 1) ? paramArrayOfString[1] : "true";
    String str2 = (paramArrayOfString != null && paramArrayOfString.length > 2) ? paramArrayOfString[2] : "false";

    
    // Both sides are parsed with BigDecimal.ZERO passed as the fallback value.
    BigDecimal bigDecimal1 = NumberUtils.parseDecimal(paramString, BigDecimal.ZERO);
    BigDecimal bigDecimal2 = NumberUtils.parseDecimal(paramArrayOfString[0], BigDecimal.ZERO);

    
    return (bigDecimal1.compareTo(bigDecimal2) < 0) ? str1 : str2;
  }
}
