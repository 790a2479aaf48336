package ValdeRo;

/**
 * A call in a select list: the function it calls, its arguments with their modifier (DISTINCT
 * or ALL), the options written after the arguments (as OVER (...) or FILTER (...)), and the
 * alias of the column.
 */
public class CallColumn extends Node {

	private final TableName target;
	private final ColumnDefinitions<Expression> arguments;
	private final String modifier;
	private final String options;

	/**
	 * Creates a call column.
	 *
	 * @param target the name of the function called (with its schema as written)
	 * @param alias the alias of the column, or null
	 * @param arguments the arguments, or null for none
	 * @param modifier DISTINCT or ALL before the arguments, or null
	 * @param options the SQL text written after the arguments, or null
	 */
	public CallColumn(TableName target, String alias, ColumnDefinitions<Expression> arguments, String modifier,
			String options) {
		super(target == null ? null : target.getName(), alias, true);
		this.target = target;
		this.arguments = arguments == null ? new ColumnDefinitions<Expression>() : arguments;
		this.modifier = modifier;
		this.options = options;
	}

	/**
	 * Returns the name of the function called.
	 */
	@Override
	public TableName getTarget() {
		return target;
	}

	/**
	 * Returns the arguments.
	 */
	public ColumnDefinitions<Expression> getArguments() {
		return arguments;
	}

	/**
	 * Returns DISTINCT or ALL before the arguments, or null.
	 */
	public String getModifier() {
		return modifier;
	}

	/**
	 * Returns the SQL text written after the arguments, or null.
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * Returns the SQL text: target([modifier] arguments) [options] [AS alias].
	 */
	@Override
	public String toSql() {
		StringBuilder sb = new StringBuilder();
		if (target != null && target.getSchema() != null) {
			sb.append(quoteName(target.getSchema())).append('.');
		}
		sb.append(target == null ? "" : target.getName()).append('(');
		if (modifier != null && modifier.length() > 0) {
			sb.append(modifier).append(' ');
		}
		for (int i = 0; i < arguments.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(sqlOf(arguments.get(i)));
		}
		sb.append(')');
		if (options != null && options.trim().length() > 0) {
			sb.append(' ').append(options.trim());
		}
		return withAlias(sb.toString());
	}
}
