package ValdeRo;

/**
 * An UPDATE of the query tree: the table it changes (getTable), the assignments of its SET
 * clause (getColumns: nodes that give a value to a column), the tables of a FROM clause, its
 * WHERE condition and its row limit. An UPDATE read from text writes back its text as long as
 * its parts are those that were read, and writes its parts otherwise.
 */
public class UpdateStatement extends QueryText.Statement
{
	private String fromText;
	private String parsedSql;

	/**
	 * Creates an empty UPDATE.
	 *
	 * @param escaper the dialect that parsed it, or null
	 */
	public UpdateStatement(SqlEscaper escaper)
	{
		super(QueryType.UPDATE, null, null, escaper);
	}

	/**
	 * Reads an UPDATE from tokens, up to the end of the statement or a LIMIT clause (which is
	 * left to the caller).
	 *
	 * @param tokens the tokens, standing at UPDATE
	 * @param dialect the dialect that reads the statement
	 * @throws SqlException if the tokens are no UPDATE
	 */
	public UpdateStatement(TokenStream tokens, SqlTextVisitor dialect) throws Exception
	{
		this(dialect);
		StringBuilder sql = new StringBuilder();
		int depth = 0;
		while (tokens.hasNext())
		{
			Token t = tokens.peek();
			if (t == null || t.type == TokenType.End || (depth == 0 && t.type == TokenType.Semicolon))
				break;
			if (depth == 0 && t.matches("LIMIT"))
				break;
			if (t.type == TokenType.Open)
				depth++;
			else if (t.type == TokenType.Close)
				depth--;
			if (t.type != TokenType.Comment)
				sql.append(sql.length() == 0 ? "" : " ").append(t.toString());
			tokens.next();
		}
		QueryText parsed = QueryText.parse(sql.toString(), dialect);
		if (parsed.getError() != null)
			throw parsed.getError();
		UpdateStatement read = parsed.getUpdate();
		if (read == null)
			throw new SqlException("42601", "Expected an UPDATE statement: '" + sql + "'.");
		setSourceText(read.toSql(), read.getTokens());
		setTable(read.getTable());
		setColumns(read.getColumns());
		setCondition(read.getCondition());
		setLimit(read.getLimit());
		this.fromText = read.fromText;
		this.parsedSql = read.parsedSql;
	}

	/** Returns the root of the statement: the UPDATE itself. */
	public QueryNode getRoot()
	{
		return this;
	}

	/** Returns the WHERE condition, or null. */
	public AbstractStatement getFilter()
	{
		return getCondition();
	}

	/** Sets the WHERE condition. */
	public void setWhere(AbstractStatement condition)
	{
		setCondition(condition);
	}

	/**
	 * Returns the conditions of the WHERE clause that are joined with AND, in their order (an
	 * empty list when there is no WHERE clause).
	 */
	public ColumnDefinitions<AbstractStatement> getWhere()
	{
		ColumnDefinitions<AbstractStatement> result = new ColumnDefinitions<AbstractStatement>();
		split(getCondition(), result);
		return result;
	}

	/**
	 * Returns the query of a WHERE EXISTS clause (the sub-query of the EXISTS test that the
	 * WHERE clause is), or null when the WHERE clause is no such test.
	 */
	public Node getWhereClause()
	{
		AbstractStatement condition = getCondition();
		if (condition instanceof ExistsPredicate && ((ExistsPredicate) condition).getOperand() == null)
			return ((ExistsPredicate) condition).getSubquery();
		return null;
	}

	private static void split(AbstractStatement condition, ColumnDefinitions<AbstractStatement> result)
	{
		if (condition == null)
			return;
		if (condition instanceof BinaryPredicate && ((BinaryPredicate) condition).getOperator() == LogicalOperator.And
				&& ((BinaryPredicate) condition).getLeft() instanceof AbstractStatement
				&& ((BinaryPredicate) condition).getRight() instanceof AbstractStatement)
		{
			split((AbstractStatement) ((BinaryPredicate) condition).getLeft(), result);
			split((AbstractStatement) ((BinaryPredicate) condition).getRight(), result);
			return;
		}
		if (condition instanceof QueryText.RawCondition)
		{
			String sql = condition.toSql();
			java.util.List<Token> tokens = QueryText.significant(Token.tokenize(sql));
			int depth = 0;
			int start = 0;
			boolean between = false;
			boolean parts = false;
			java.util.List<AbstractStatement> found = new java.util.ArrayList<AbstractStatement>();
			for (Token t : tokens)
			{
				if (t.type == TokenType.Open)
					depth++;
				else if (t.type == TokenType.Close)
					depth--;
				else if (depth == 0 && t.matches("BETWEEN"))
					between = true;
				else if (depth == 0 && (t.matches("OR")))
				{
					result.add(condition);
					return;
				}
				else if (depth == 0 && t.matches("AND"))
				{
					if (between)
					{
						between = false;
						continue;
					}
					found.add(new QueryText.RawCondition(sql.substring(start, t.start).trim()));
					start = t.end;
					parts = true;
				}
			}
			if (!parts)
			{
				result.add(condition);
				return;
			}
			for (AbstractStatement part : found)
				result.add(part);
			result.add(new QueryText.RawCondition(sql.substring(start).trim()));
			return;
		}
		result.add(condition);
	}

	/** Returns the text of the FROM clause of the UPDATE, or null. */
	public String getFromText()
	{
		return fromText;
	}

	/** Sets the text of the FROM clause of the UPDATE. */
	void setFromText(String fromText)
	{
		this.fromText = fromText;
	}

	/** Records that the parts of the UPDATE are those read from its text. */
	void markParsed()
	{
		parsedSql = render();
	}

	/**
	 * Returns the SQL text of the UPDATE: the text it was read from while its parts are those
	 * that were read, else the text of its parts.
	 */
	@Override
	public String toSql()
	{
		String source = sourceText();
		if (source != null && (parsedSql == null || render().equals(parsedSql)))
			return source;
		return render();
	}

	/** Writes the SQL text of the parts of the UPDATE. */
	protected String render()
	{
		StringBuilder sb = new StringBuilder("UPDATE ").append(SelectNode.tableSql(getTable())).append(" SET ");
		ColumnDefinitions<Node> columns = getColumns();
		for (int i = 0; columns != null && i < columns.size(); i++)
		{
			Node column = columns.get(i);
			sb.append(i == 0 ? "" : ", ").append(Expression.quoteName(column.getName())).append(" = ")
					.append(Expression.sqlOf(column.getValue()));
		}
		if (fromText != null)
			sb.append(" FROM ").append(fromText);
		if (getCondition() != null)
			sb.append(" WHERE ").append(Expression.sqlOf(getCondition()));
		return sb.toString();
	}

	/** Returns a copy of the UPDATE; its list of assignments is copied. */
	@Override
	public Object clone()
	{
		UpdateStatement copy = (UpdateStatement) super.clone();
		if (getColumns() != null)
			copy.setColumns(new ColumnDefinitions<Node>(getColumns()));
		return copy;
	}
}
