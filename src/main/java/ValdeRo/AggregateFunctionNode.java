package ValdeRo;

/**
 * A call of an aggregate function (COUNT, SUM, MIN, MAX, STRING_AGG ...) as the rewrite steps
 * see it: a {@link FunctionNode} with its set quantifier (the modifier: DISTINCT or ALL), its
 * FILTER (WHERE ...) condition and the ORDER BY inside its parentheses.
 */
public class AggregateFunctionNode extends FunctionNode {

	private final Expression filter;
	private final String modifier;
	private final ColumnDefinitions<TableItem> order;
	private final boolean labelGiven;

	/**
	 * Creates a call with its label, FILTER condition and set quantifier.
	 *
	 * @param name the name of the function
	 * @param label the label of the call in the result, or null
	 * @param arguments the arguments
	 * @param labelGiven whether the label was written (an alias) rather than made from the call
	 * @param filter the FILTER (WHERE ...) condition, or null
	 * @param modifier the set quantifier (DISTINCT, ALL), or null
	 */
	public AggregateFunctionNode(String name, String label, ColumnDefinitions<Expression> arguments,
			boolean labelGiven, Expression filter, String modifier) {
		super(name, label, arguments);
		this.filter = filter;
		this.modifier = modifier;
		this.order = null;
		this.labelGiven = labelGiven;
	}

	/**
	 * Creates a call with its alias, flags and the ORDER BY inside its parentheses.
	 *
	 * @param name the name of the function
	 * @param alias the alias of the call, or null
	 * @param arguments the arguments
	 * @param resolved whether a rewrite step resolved the call
	 * @param flags whether the call is complete
	 * @param order the ORDER BY items inside the parentheses, or null
	 */
	public AggregateFunctionNode(String name, String alias, ColumnDefinitions<Expression> arguments,
			boolean resolved, boolean flags, ColumnDefinitions<TableItem> order) {
		super(name, alias, arguments, resolved, Boolean.valueOf(flags));
		this.filter = null;
		this.modifier = null;
		this.order = order;
		this.labelGiven = alias != null;
	}

	/**
	 * Returns the FILTER (WHERE ...) condition, or null.
	 */
	@Override
	public Expression getFilter() {
		return filter;
	}

	/**
	 * Returns the set quantifier (DISTINCT, ALL), or null.
	 */
	public String getModifier() {
		return modifier;
	}

	/**
	 * Returns the ORDER BY items inside the parentheses, or null.
	 */
	public ColumnDefinitions<TableItem> getOrder() {
		return order;
	}

	/**
	 * Tells whether the label was written (an alias) rather than made from the call.
	 */
	@Override
	public boolean hasLabel() {
		return labelGiven && getAlias() != null;
	}

	/**
	 * Returns the SQL text of the call without its alias: NAME([modifier] args [ORDER BY ...])
	 * [FILTER (WHERE ...)].
	 */
	@Override
	protected String callSql() {
		StringBuilder sb = new StringBuilder();
		String q = qualifierLabel(getQualifier());
		if (q != null) {
			sb.append(quoteName(q)).append('.');
		}
		sb.append(getName()).append('(');
		if (modifier != null && modifier.length() > 0) {
			sb.append(modifier).append(' ');
		}
		else if (getOptions() != null && getOptions().length() > 0) {
			sb.append(getOptions()).append(' ');
		}
		ColumnDefinitions<Expression> arguments = getArguments();
		for (int i = 0; i < arguments.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(sqlOf(arguments.get(i)));
		}
		if (order != null && !order.isEmpty()) {
			sb.append(" ORDER BY ");
			for (int i = 0; i < order.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(order.get(i).toSql());
			}
		}
		sb.append(')');
		if (filter != null) {
			sb.append(" FILTER (WHERE ").append(sqlOf(filter)).append(')');
		}
		return sb.toString();
	}
}
