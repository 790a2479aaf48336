package ValdeRo;

import java.util.Arrays;

/**
 * Base of the SQL functions that the engine evaluates itself (LEN, ROUND, QUARTER, JSON_SUM, ...).
 * A function has a name, the SQL type of its result (java.sql.Types) and the number of arguments
 * it takes; ScalarFunction, BaseFunction, BuiltinFunction and the other function bases are this
 * class under the names their subclasses use.
 * <p>
 * A subclass implements one of the ways to evaluate, and the others lead to it:
 * {@link #evaluate(RowSource2, Object[])} calls {@link #execute(RowSource2, Object[])}, which calls
 * {@link #evaluate(EvaluationContext, Object[])}, which passes the arguments as text to
 * {@link #evaluate(String[])}, which calls {@link #evaluate(String, String[])} with the first
 * argument as the value and the others as its parameters. The text forms serve the functions
 * that work on text only (RAND, DECREMENT, URLENCODE, IF, ...); these are created without a
 * name and take any number of arguments.
 */
public abstract class FunctionBase {

	/** Converts the arguments of the functions. */
	protected static final ArgumentConverter converter = new ArgumentConverter();

	/** Same as {@link #converter}. */
	protected static final ArgumentConverter valueConverter = converter;

	/** The name of the function, in upper case. */
	protected final String name;

	/** The SQL type (java.sql.Types) of the result. */
	protected final int type;

	/** The least number of arguments. */
	protected final int minArgs;

	/** The greatest number of arguments, or -1 for any number. */
	protected final int maxArgs;

	/** The context that the function looks things up in (databases), or null. */
	protected final FunctionContext context;

	/**
	 * Creates a function that works on text: its name comes from the class (DecrementFunction is
	 * DECREMENT), its result is VARCHAR and it takes any number of arguments.
	 */
	protected FunctionBase() {
		this(null, null, 12, 0, -1);
	}

	/**
	 * Creates a function.
	 *
	 * @param name    the name of the function
	 * @param type    the SQL type (java.sql.Types) of the result
	 * @param minArgs the least number of arguments
	 * @param maxArgs the greatest number of arguments, -1 for any number
	 */
	protected FunctionBase(String name, int type, int minArgs, int maxArgs) {
		this(null, name, type, minArgs, maxArgs);
	}

	/**
	 * Creates a function that looks things up in a context.
	 *
	 * @param context the context, or null
	 * @param name    the name of the function
	 * @param type    the SQL type (java.sql.Types) of the result
	 * @param minArgs the least number of arguments
	 * @param maxArgs the greatest number of arguments, -1 for any number
	 */
	protected FunctionBase(FunctionContext context, String name, int type, int minArgs, int maxArgs) {
		this.context = context;
		this.name = name != null ? name.toUpperCase() : nameOfClass(getClass());
		this.type = type;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	private static String nameOfClass(Class<?> c) {
		String n = c.getSimpleName();
		if (n.endsWith("Function") && n.length() > "Function".length()) {
			n = n.substring(0, n.length() - "Function".length());
		}
		return n.toUpperCase();
	}

	/** Returns the name of the function. */
	public String getName() {
		return name;
	}

	/** Returns the SQL type (java.sql.Types) of the result. */
	public int getType() {
		return type;
	}

	/**
	 * Tells whether the function gives the same result for the same arguments (RAND does not), so
	 * that it may be evaluated once for constant arguments.
	 */
	public boolean isDeterministic() {
		return true;
	}

	// ------------------------------------------------------------------ evaluating

	/**
	 * Evaluates the function on a row.
	 *
	 * @param row  the row (and the connection) the function is evaluated on, or null
	 * @param args the values of the arguments
	 * @return the result, null for SQL NULL
	 * @throws Exception if the arguments are not valid
	 */
	public Object evaluate(RowSource2 row, Object[] args) throws Exception {
		return execute(row, args);
	}

	/** Same as {@link #evaluate(RowSource2, Object[])}. */
	public Object execute(RowSource2 row, Object[] args) throws Exception {
		return evaluate(new EvaluationContext(row), args);
	}

	/**
	 * Evaluates the function in a context; by default the arguments are passed as text to
	 * {@link #evaluate(String[])}.
	 *
	 * @param context the context, with the row the function is evaluated on
	 * @param args    the values of the arguments
	 * @return the result, null for SQL NULL
	 * @throws Exception if the arguments are not valid
	 */
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
		checkArguments(args);
		String[] text = new String[args == null ? 0 : args.length];
		for (int i = 0; i < text.length; i++) {
			text[i] = converter.toText(args[i], null);
		}
		return evaluate(text);
	}

	/**
	 * Evaluates the function on text arguments; by default the first argument is the value and
	 * the others are its parameters (see {@link #evaluate(String, String[])}).
	 *
	 * @param args the arguments
	 * @return the result
	 * @throws SqlException if the arguments are not valid
	 */
	public String evaluate(String[] args) throws SqlException {
		if (args == null || args.length == 0) {
			return evaluate((String) null, new String[0]);
		}
		return evaluate(args[0], Arrays.copyOfRange(args, 1, args.length));
	}

	/**
	 * Evaluates the function on a value with parameters (the text functions implement it, or
	 * {@link ValueFunction#apply}, {@link StringResultFunction#extractField} or
	 * {@link StringFunction#generate}, which it leads to).
	 *
	 * @param value  the value
	 * @param params the parameters
	 * @return the result
	 * @throws SqlException if the function implements none of the ways to evaluate it
	 */
	public String evaluate(String value, String[] params) throws SqlException {
		if (this instanceof ValueFunction) {
			return ((ValueFunction) this).apply(value, params);
		}
		if (this instanceof StringResultFunction) {
			return ((StringResultFunction) this).extractField(value, params);
		}
		if (this instanceof StringFunction) {
			return ((StringFunction) this).generate(value, params);
		}
		throw FunctionErrors.create(getName(),
				FunctionErrors.message("The function {0} does not implement an evaluation."), getName());
	}

	// ------------------------------------------------------------------ arguments

	/**
	 * Checks the number of arguments.
	 *
	 * @param args the arguments, null for none
	 * @throws SqlException if there are too few or too many
	 */
	protected void checkArguments(Object[] args) throws SqlException {
		int count = args == null ? 0 : args.length;
		if (count >= minArgs && (maxArgs < 0 || count <= maxArgs)) {
			return;
		}
		String template;
		if (minArgs == maxArgs) {
			template = "The function {0} requires {1} argument(s), but {3} were given.";
		} else if (maxArgs < 0) {
			template = "The function {0} requires at least {1} argument(s), but {3} were given.";
		} else {
			template = "The function {0} requires {1} to {2} arguments, but {3} were given.";
		}
		throw FunctionErrors.create("Function", FunctionErrors.message(template),
				getName(), minArgs, maxArgs, count);
	}

	/** Same as {@link #checkArguments(Object[])}. */
	protected void checkArgs(Object[] args) throws SqlException {
		checkArguments(args);
	}

	/** Same as {@link #checkArguments(Object[])}. */
	protected void checkParameters(Object[] args) throws SqlException {
		checkArguments(args);
	}

	/** Same as {@link #checkArguments(Object[])}. */
	protected void validateArgs(Object[] args) throws SqlException {
		checkArguments(args);
	}

	/** Same as {@link #checkArguments(Object[])}. */
	protected void validateArguments(Object[] args) throws SqlException {
		checkArguments(args);
	}

	/** Tells whether an argument is SQL NULL. */
	protected boolean isNull(Object value) {
		return value == null;
	}

	/** Same as {@link #isNull(Object)}. */
	protected boolean isNullArg(Object value) {
		return isNull(value);
	}

	/** Same as {@link #isNull(Object)}. */
	protected boolean isNullValue(Object value) {
		return isNull(value);
	}

	/**
	 * Converts an argument to a date and time. The result is a copy that the function may change.
	 *
	 * @param row   the row the function is evaluated on
	 * @param value the argument: a date, or its text
	 * @param def   the value for NULL
	 * @return the date and time, or the default for NULL
	 * @throws SqlException if the argument is not a date and time
	 */
	protected TimestampValue toTimestamp(RowSource2 row, Object value, TimestampValue def) throws SqlException {
		if (isNull(value)) {
			return def;
		}
		TimestampValue t = converter.a(value, def);
		if (t == null) {
			return def;
		}
		TimestampValue copy = new TimestampValue(t.getYear(), t.getMonth(), t.getDay(),
				t.getHour(), t.getMinute(), t.getSecond());
		copy.setKind(t.getKind());
		return copy;
	}

	/**
	 * Gives the result of a numeric function: the number, or null (SQL NULL) where it is not
	 * defined (NaN, infinity).
	 */
	protected Object toResult(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return null;
		}
		return Double.valueOf(value);
	}

	/** Same as {@link #toResult(double)}. */
	protected Object wrapResult(double value) {
		return toResult(value);
	}

	/**
	 * Converts the arguments of functions: NULL gives the default, text is parsed.
	 */
	protected static final class ArgumentConverter {

		/** Converts to text; NULL gives the default. */
		public String toText(Object value, String def) throws SqlException {
			return value == null ? def : TypeConverter.DEFAULT.toText(value);
		}

		/** Converts to an int (decimals are cut off); NULL gives the default. */
		public int toInt(Object value, int def) throws SqlException {
			return TypeConverter.DEFAULT.intValue(value, def);
		}

		/** Converts to a double; NULL gives the default. */
		public double toDouble(Object value, double def) throws SqlException {
			return TypeConverter.DEFAULT.doubleValue(value, def);
		}

		/** Converts to a date and time; NULL (and blank text) gives the default. */
		public TimestampValue a(Object value, TimestampValue def) throws SqlException {
			return TypeConverter.DEFAULT.toTimestamp(value, def);
		}
	}
}
