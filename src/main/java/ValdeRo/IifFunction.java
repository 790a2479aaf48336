package ValdeRo;

import java.math.BigDecimal;

// Returns arguments[1] (default "true") when the value equals arguments[0] as a number,
// otherwise arguments[2] (default "false").
public class IifFunction extends FormatterBase implements ValueFormatter {
  
  @Override
  public String evaluate(String columnName, String[] arguments) throws SqlException {
  
    if (arguments.length < 1) {
      throw new SqlException(StringUtils.nameOf(this), "You must set " +
          "one parameter.");
    }
  
    // get the trueValue and falseValue parameters
    String trueValue =
        ((arguments == null) || (arguments.length <= 1)) ? "true" : arguments[1];   
    String falseValue =
        ((arguments == null) || (arguments.length <= 2)) ? "false" : arguments[2];

    BigDecimal a = Numbers.parseDecimal(columnName, BigDecimal.ZERO);
    BigDecimal b = Numbers.parseDecimal(arguments[0], BigDecimal.ZERO);
    boolean test = (a.compareTo(b) == 0);
    
    return (test) ? trueValue : falseValue;
  }  
}
