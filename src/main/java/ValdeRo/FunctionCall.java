package ValdeRo;

/**
 * A call of a function: its name (qualified with a schema if written so), its arguments, its
 * options (a set quantifier as DISTINCT), its FILTER condition, and its alias. CASE is a call
 * of the function CASE whose arguments are the operand (null for a searched CASE), then the
 * WHEN and THEN expressions by pairs, then the ELSE expression if any.
 */
public class FunctionCall extends Node {

	private ColumnDefinitions<Expression> arguments;
	private String options;
	private Expression filter;
	private boolean labelGiven;

	/**
	 * Creates a call.
	 *
	 * @param name the name of the function
	 * @param arguments the arguments
	 */
	public FunctionCall(String name, ColumnDefinitions<Expression> arguments) {
		this(name, (String) null, arguments, null);
	}

	/**
	 * Creates a call with an alias.
	 *
	 * @param name the name of the function
	 * @param alias the alias of the call in the result, or null
	 * @param arguments the arguments
	 */
	public FunctionCall(String name, String alias, ColumnDefinitions<Expression> arguments) {
		this(name, alias, arguments, null);
	}

	/**
	 * Creates a call of a function of a schema (schema.function(...)).
	 *
	 * @param name the name of the function
	 * @param qualifier the schema (or table) the function is qualified with, or null
	 * @param arguments the arguments
	 */
	public FunctionCall(String name, TableName qualifier, ColumnDefinitions<Expression> arguments) {
		this(name, (String) null, arguments, null);
		setQualifier(qualifier);
	}

	/**
	 * Creates a call with options.
	 *
	 * @param name the name of the function
	 * @param arguments the arguments
	 * @param options the options (a set quantifier as DISTINCT), or null
	 */
	public FunctionCall(String name, ColumnDefinitions<Expression> arguments, String options) {
		this(name, (String) null, arguments, options);
	}

	/**
	 * Creates a call with an alias and options.
	 *
	 * @param name the name of the function
	 * @param alias the alias of the call in the result, or null
	 * @param arguments the arguments
	 * @param options the options (a set quantifier as DISTINCT), or null
	 */
	public FunctionCall(String name, String alias, ColumnDefinitions<Expression> arguments, String options) {
		super(name, alias, true);
		this.arguments = arguments == null ? new ColumnDefinitions<Expression>() : arguments;
		this.options = options;
		this.labelGiven = alias != null;
	}

	/**
	 * Creates a call with its label and FILTER condition.
	 *
	 * @param name the name of the function
	 * @param label the label of the call in the result
	 * @param arguments the arguments
	 * @param labelGiven whether the label was written (an alias) or made from the call
	 * @param filter the FILTER (WHERE ...) condition, or null
	 */
	public FunctionCall(String name, String label, ColumnDefinitions<Expression> arguments, boolean labelGiven,
			Expression filter) {
		this(name, label, arguments, null);
		this.labelGiven = labelGiven;
		this.filter = filter;
	}

	/**
	 * Creates a call of up to four arguments; the null ones at the end are left out.
	 *
	 * @param name the name of the function
	 * @param arg1 the first argument, or null
	 * @param arg2 the second argument, or null
	 * @param arg3 the third argument, or null
	 * @param arg4 the fourth argument, or null
	 */
	public FunctionCall(String name, Expression arg1, Expression arg2, Expression arg3, Expression arg4) {
		this(name, (String) null, new ColumnDefinitions<Expression>(), null);
		Expression[] args = { arg1, arg2, arg3, arg4 };
		int count = args.length;
		while (count > 0 && args[count - 1] == null) {
			count--;
		}
		for (int i = 0; i < count; i++) {
			arguments.add(args[i]);
		}
	}

	/**
	 * Returns the arguments.
	 */
	public ColumnDefinitions<Expression> getArguments() {
		return arguments;
	}

	/**
	 * Returns the arguments (as getArguments).
	 */
	public ColumnDefinitions<Expression> getParameters() {
		return arguments;
	}

	/**
	 * Returns the first argument, or null.
	 */
	public Expression getArg1() {
		return argument(0);
	}

	/**
	 * Returns the second argument, or null.
	 */
	public Expression getArg2() {
		return argument(1);
	}

	/**
	 * Returns the third argument, or null.
	 */
	public Expression getArg3() {
		return argument(2);
	}

	/**
	 * Returns the fourth argument, or null.
	 */
	public Expression getArg4() {
		return argument(3);
	}

	private Expression argument(int index) {
		return index < arguments.size() ? arguments.get(index) : null;
	}

	/**
	 * Returns the options of the call (a set quantifier as DISTINCT), or null.
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * Returns the FILTER (WHERE ...) condition, or null.
	 */
	public Expression getFilter() {
		return filter;
	}

	/**
	 * Tells whether the function is qualified with a schema.
	 */
	public boolean hasQualifier() {
		return getQualifier() != null;
	}

	/**
	 * Returns the label of the call: its alias, or else the call as written (NAME(args)).
	 */
	@Override
	public String getLabel() {
		String alias = getAlias();
		return alias != null && alias.length() > 0 ? alias : callSql();
	}

	/**
	 * Tells whether the label was written (an alias) rather than made from the call.
	 */
	@Override
	public boolean hasLabel() {
		return labelGiven && getAlias() != null;
	}

	/**
	 * Tells whether the call, or a call among its arguments, is of the given function.
	 */
	@Override
	public boolean containsFunction(String functionName) {
		if (functionName != null && functionName.equalsIgnoreCase(getName())) {
			return true;
		}
		for (Expression arg : arguments) {
			if (arg instanceof Node && ((Node) arg).containsFunction(functionName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	@Override
	public Expression getExpression() {
		return this;
	}

	@Override
	public LiteralValue getLiteral() {
		return null;
	}

	/**
	 * Returns a copy of the call with its own list of arguments.
	 */
	@Override
	public Object clone() {
		FunctionCall copy = (FunctionCall) super.clone();
		copy.arguments = new ColumnDefinitions<Expression>(arguments);
		return copy;
	}

	/**
	 * Returns the SQL text of the call, with its alias.
	 */
	@Override
	public String toSql() {
		return withAlias(callSql());
	}

	/**
	 * Returns the SQL text of the call without its alias.
	 */
	protected String callSql() {
		String name = getName() == null ? "" : getName();
		if (name.equalsIgnoreCase("CASE")) {
			return caseSql();
		}
		StringBuilder sb = new StringBuilder();
		String q = qualifierLabel(getQualifier());
		if (q != null) {
			sb.append(quoteName(q)).append('.');
		}
		sb.append(name).append('(');
		if (options != null && options.length() > 0) {
			sb.append(options).append(' ');
		}
		for (int i = 0; i < arguments.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(sqlOf(arguments.get(i)));
		}
		sb.append(')');
		if (filter != null) {
			sb.append(" FILTER (WHERE ").append(sqlOf(filter)).append(')');
		}
		return sb.toString();
	}

	private String caseSql() {
		StringBuilder sb = new StringBuilder("CASE");
		int i = 0;
		if (!arguments.isEmpty()) {
			if (arguments.get(0) != null) {
				sb.append(' ').append(sqlOf(arguments.get(0)));
			}
			i = 1;
		}
		for (; i + 1 < arguments.size(); i += 2) {
			sb.append(" WHEN ").append(sqlOf(arguments.get(i))).append(" THEN ").append(sqlOf(arguments.get(i + 1)));
		}
		if (i < arguments.size()) {
			sb.append(" ELSE ").append(sqlOf(arguments.get(i)));
		}
		return sb.append(" END").toString();
	}
}
