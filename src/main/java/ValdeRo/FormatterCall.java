package ValdeRo;

/**
 * A value formatter (as IIF) called as a SQL function of its name: the first argument is the
 * value, the others its parameters, all as text (see {@link ValueFormatter#evaluate(String, String[])}).
 */
public class FormatterCall extends FunctionBase {

	private final ValueFormatter formatter;

	/**
	 * Makes a formatter a function.
	 *
	 * @param name      the name of the function
	 * @param formatter the formatter
	 */
	public FormatterCall(String name, ValueFormatter formatter) {
		super(name, java.sql.Types.VARCHAR, 1, -1);
		this.formatter = formatter;
	}

	@Override
	public String evaluate(String value, String[] params) throws SqlException {
		return formatter.evaluate(value, params);
	}
}
