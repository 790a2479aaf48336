package ValdeRo;

/**
 * A SELECT of the query tree, under the name that the statement factory, the column resolver
 * and the information schema give it (see SelectNode). The parser makes its queries of this
 * class, so that each of the names fits them.
 */
public class SelectQuery extends SelectStatement implements QueryBlock
{
	/**
	 * Creates an empty SELECT.
	 *
	 * @param escaper the dialect that parsed it, or null
	 */
	public SelectQuery(SqlEscaper escaper)
	{
		super(escaper);
	}

	/**
	 * Returns the expression of the first item of the select list, or null: a parameter
	 * standing there alone has no type the server can infer, so it is bound as text.
	 */
	public Expression getPrimaryExpression()
	{
		return selectItemExpression(0);
	}

	/**
	 * Returns the expression of the second item of the select list, or null (see
	 * getPrimaryExpression).
	 */
	public Expression getSecondaryExpression()
	{
		return selectItemExpression(1);
	}

	private Expression selectItemExpression(int index)
	{
		ColumnDefinitions<Node> items = getColumns();
		if (items == null || items.size() <= index || items.get(index) == null)
			return null;
		return items.get(index).getExpression();
	}
}
