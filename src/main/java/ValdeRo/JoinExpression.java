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
}
