package ValdeRo;

/**
 * The Class JsonEscapeFunction.
 */
public class JsonEscapeFunction extends FunctionBase {
	
	/**
	 * Creates the JSON_ESCAPE function.
	 */
	public JsonEscapeFunction() {
		super("JSON_ESCAPE", 12, 1, 1);
	}

	/**
	 * Evaluate the value.
	 * 
	 * @param row
	 *            the row data
	 * @param args
	 *            the arguments
	 * @return the result
	 * @exception Exception
	 *                the exception
	 */
	@Override
	public Object evaluate(RowSource2 row, Object[] args)
			throws Exception {
		checkArgs(args);

		if (isNull(args[0]))
			return null;
		if (!(args[0] instanceof String)) {
			throw ErrorMessages.createError("Function", ErrorMessages
					.getString("The parameter is not a valid value."),
					new Object[] {});
		}
		return StringUtils.escapeJson((String) args[0], false);
	}
}
