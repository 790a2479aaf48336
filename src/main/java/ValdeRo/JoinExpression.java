package ValdeRo;

/**
 * A condition of a statement that the engine applies to one table of a join (by the table's
 * alias), as the query pushed for that table carries it.
 */
public class JoinExpression
{
	private final Expression condition;

	/**
	 * @param condition the condition
	 */
	public JoinExpression(Expression condition)
	{
		this.condition = condition;
	}

	/** Returns the condition. */
	public Expression getCondition()
	{
		return condition;
	}

	/**
	 * Tells whether the condition has a parameter marker (? or @name) outside its quoted text,
	 * whose value is only known when the statement runs.
	 */
	public boolean hasParameters()
	{
		String sql = condition == null ? "" : condition.toSql();
		char quote = 0;
		for (int i = 0; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			if (quote != 0)
			{
				if (c == quote)
					quote = 0;
			}
			else if (c == '\'' || c == '"' || c == '[' || c == '`')
				quote = c == '[' ? ']' : c;
			else if (c == '?' || c == '@' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1)))
				return true;
		}
		return false;
	}

	/**
	 * Tells whether the condition is false whatever the row: a constant that evaluates to false,
	 * FALSE, or a comparison of two numbers that does not hold (as 1=0).
	 */
	public boolean isAlwaysFalse() throws Exception
	{
		if (condition == null)
			return false;
		if (condition.isConstant())
			return Boolean.FALSE.equals(condition.evaluate(null, null));
		String sql = condition.toSql().trim();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*(=|<>|!=|<=|>=|<|>)\\s*(-?\\d+(?:\\.\\d+)?)").matcher(sql);
		if (!m.matches())
			return sql.equalsIgnoreCase("FALSE");
		int c = new java.math.BigDecimal(m.group(1)).compareTo(new java.math.BigDecimal(m.group(3)));
		String op = m.group(2);
		boolean holds = op.equals("=") ? c == 0 : op.equals("<") ? c < 0 : op.equals(">") ? c > 0
				: op.equals("<=") ? c <= 0 : op.equals(">=") ? c >= 0 : c != 0;
		return !holds;
	}
}
