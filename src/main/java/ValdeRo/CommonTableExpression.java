package ValdeRo;

/**
 * A common table expression: WITH name (columns) AS (query). Without a query, it stands for the
 * rows of the batch that a bulk statement sends: its body is then {@link #ROWS}, which the bulk
 * statement replaces with the VALUES of the batch (see BulkStatement.executeBatch).
 */
public class CommonTableExpression
{
	/** The body of an expression without a query, replaced with the rows of the batch. */
	public static final String ROWS = "/*rows*/";

	private QueryNode query;
	private String name;
	private NodeList<Node> columns;

	/**
	 * Creates an expression.
	 *
	 * @param query the query of the expression, or null for the rows of the batch
	 */
	public CommonTableExpression(QueryNode query)
	{
		this.query = query;
	}

	/** Returns the query of the expression, or null. */
	public QueryNode getQuery()
	{
		return query;
	}

	/** Returns the name of the expression. */
	public String getName()
	{
		return name;
	}

	/** Sets the name of the expression (a qualified name keeps its last part only). */
	public void setName(String name)
	{
		this.name = name;
	}

	/** Returns the columns of the expression, or null. */
	public NodeList<Node> getColumns()
	{
		return columns;
	}

	/** Sets the columns of the expression. */
	public void setColumns(NodeList<Node> columns)
	{
		this.columns = columns;
	}

	/** Returns the name as SQL: the last part of the name, quoted. */
	public String nameSql()
	{
		String n = name == null ? "" : name;
		if (n.length() > 1 && n.endsWith("\""))
		{
			// the last part is quoted: find its opening quote (a doubled quote is a quote of the name)
			int i = n.length() - 2;
			while (i >= 0)
			{
				if (n.charAt(i) == '"')
				{
					if (i > 0 && n.charAt(i - 1) == '"')
					{
						i -= 2;
						continue;
					}
					break;
				}
				i--;
			}
			if (i >= 0)
				return n.substring(i);
		}
		n = n.substring(n.lastIndexOf('.') + 1);
		return "\"" + n.replace("\"", "\"\"") + "\"";
	}

	/** Returns the columns as SQL: their quoted names separated by commas. */
	public String columnsSql()
	{
		StringBuilder sb = new StringBuilder();
		if (columns != null)
			for (Node c : columns)
				sb.append(sb.length() == 0 ? "" : ", ").append(Expression.quoteName(c.getName()));
		return sb.toString();
	}

	/** Returns the expression as SQL: name (columns) AS (query or rows), without WITH. */
	public String toSql()
	{
		StringBuilder sb = new StringBuilder(nameSql());
		if (columns != null && columns.size() > 0)
			sb.append(" (").append(columnsSql()).append(')');
		sb.append(" AS (").append(query == null ? ROWS : Expression.sqlOf(query)).append(')');
		return sb.toString();
	}
}
