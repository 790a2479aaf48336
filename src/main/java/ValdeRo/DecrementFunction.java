package ValdeRo;

import java.math.BigDecimal;

/**
 * Subtracts the first parameter (1 if none is given) from the value.
 */
public class DecrementFunction extends FunctionBase {

	@Override
	public String evaluate(String expr, String[] parameters) throws SqlException {
		BigDecimal val = NumberUtils.parseDecimal(expr, BigDecimal.ZERO);
		BigDecimal amt = BigDecimal.valueOf(1L);
		if (parameters != null && parameters.length > 0) {
			amt = NumberUtils.parseDecimal(parameters[0], amt);
		}
		return NumberUtils.formatDecimal(val.subtract(amt));
	}
}
