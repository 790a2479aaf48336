package ValdeRo;

/**
 * A clause of a statement that the tree keeps as a keyword and its items: ORDER BY a, b;
 * GROUP BY ...; RETURNING ...; FOR UPDATE. A dialect writes it (SqlEscaper.clauseToString);
 * by default it is written as the keyword, then the items separated by commas.
 */
public class ClauseNode extends Expression
{
	private String keyword;
	private ColumnDefinitions<Expression> items = new ColumnDefinitions<Expression>();

	/**
	 * Creates a clause.
	 *
	 * @param keyword the keyword(s) of the clause, as "ORDER BY"
	 */
	public ClauseNode(String keyword)
	{
		this.keyword = keyword;
	}

	/** Returns the keyword(s) of the clause. */
	public String getKeyword()
	{
		return keyword;
	}

	/** Returns the items of the clause, which the caller may change. */
	public ColumnDefinitions<Expression> getItems()
	{
		return items;
	}

	/** Writes the clause: its keyword, then its items separated by commas. */
	@Override
	public String toSql()
	{
		StringBuilder sql = new StringBuilder(keyword == null ? "" : keyword);
		for (int i = 0; i < items.size(); i++)
			sql.append(i == 0 ? " " : ", ").append(sqlOf(items.get(i)));
		return sql.toString();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone()
	{
		ClauseNode copy = (ClauseNode) super.clone();
		copy.items = (ColumnDefinitions<Expression>) items.clone();
		return copy;
	}
}
