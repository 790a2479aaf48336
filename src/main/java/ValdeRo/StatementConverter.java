package ValdeRo;

/**
 * Turns a statement read inside an expression into the expression it stands for: a query in
 * parentheses (a sub-query) stands for the value or the rows it returns.
 */
public final class StatementConverter
{
	private StatementConverter()
	{
	}

	/**
	 * Returns the expression that a statement read from the tokens stands for.
	 *
	 * @param tokens the tokens the statement was read from, standing after it
	 * @param statement the statement, or null if none could be read
	 * @return the statement as an expression (a query is one)
	 * @throws SqlException if no statement was read
	 */
	public static Expression toExpression(TokenStream tokens, QueryNode statement) throws Exception
	{
		if (statement == null)
			throw tokens.error("Expected a query");
		return statement;
	}
}
