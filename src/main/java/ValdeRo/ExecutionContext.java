package ValdeRo;

/**
 * The context in which the engine runs one query over its sources (the in-memory execution of
 * joins, subqueries and pushdown, see PushdownAccess): what the rewriters (RewriterBase) and the
 * row source factories (RowSourceFactory) of the run are given. The members PushdownAccess asks
 * of it come with PushdownAccess, which is not in the build yet.
 */
public class ExecutionContext
{
	// The members a table access (PushdownAccess) asks of the context of its run.

	private final ExecutionContext parent;
	private final DatabaseConnection2 command;
	private final QueryPlanner planner;
	private final java.util.Set<TableName> subqueries = new java.util.HashSet<TableName>();
	private final java.util.Map<Node, JoinTreeInfo> joinTrees = new java.util.IdentityHashMap<Node, JoinTreeInfo>();

	/**
	 * The context of a statement's run.
	 *
	 * @param command the statement (its query, parameter values and properties)
	 * @param planner how the queries pushed for its tables are split
	 */
	public ExecutionContext(DatabaseConnection2 command, QueryPlanner planner)
	{
		this.parent = null;
		this.command = command;
		this.planner = planner;
	}

	/** The context of a subquery's run, within the run of the statement of parent. */
	public ExecutionContext(ExecutionContext parent)
	{
		this.parent = parent;
		this.command = parent.command;
		this.planner = parent.planner;
	}

	/** Returns the context of the statement's run (the outermost one). */
	public ExecutionContext getContext()
	{
		return parent == null ? this : parent.getContext();
	}

	/** Returns the statement that runs. */
	public DatabaseConnection2 getCommand()
	{
		return command;
	}

	/** Returns how the queries pushed for the tables are split. */
	public QueryPlanner getPlanner()
	{
		return planner;
	}

	/** Returns the properties of the statement, which the commands made for its tables take. */
	public java.util.Hashtable<String, Object> getOptions()
	{
		return command.getContext() == null ? null : command.getContext().getProperties();
	}

	/** Tells whether the table of an alias is read in several slices. */
	public boolean isSliced(String alias)
	{
		return planner.isSliced(alias);
	}

	private QueryNode getQuery()
	{
		ConnectionContext context = command.getContext();
		return context == null || context.getQuery() == null ? null : (QueryNode) context.getQuery().getNode();
	}

	private static String aliasOf(TableName table)
	{
		return StringUtils.isEmpty(table.getAlias()) ? table.getName() : table.getAlias();
	}

	/** Tells whether SQL text uses a qualifier (qualifier.column), letter case aside. */
	private static boolean uses(String sql, String qualifier)
	{
		return qualifier != null && java.util.regex.Pattern.compile("(^|[^\\w.\"])\"?" + java.util.regex.Pattern.quote(qualifier)
				+ "\"?\\s*\\.", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(sql).find();
	}

	/**
	 * Splits a condition into the parts of its AND: a tree's AND nodes, or the text of a condition
	 * the parser kept as text, at each AND outside parentheses, quotes and BETWEEN.
	 */
	private static void splitAnd(Expression e, java.util.List<Expression> out)
	{
		if (e instanceof BinaryPredicate && ((BinaryPredicate) e).getOperator() == LogicalOperator.And)
		{
			splitAnd(((BinaryPredicate) e).getLeft(), out);
			splitAnd(((BinaryPredicate) e).getRight(), out);
			return;
		}
		if (!(e instanceof QueryText.RawCondition))
		{
			if (e != null)
				out.add(e);
			return;
		}
		String sql = Expression.sqlOf(e);
		int depth = 0, start = 0;
		boolean between = false;
		char quote = 0;
		int mark = out.size();
		for (int i = 0; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			if (quote != 0)
				quote = c == quote ? 0 : quote;
			else if (c == '\'' || c == '"')
				quote = c;
			else if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (depth == 0 && isWord(sql, i, "BETWEEN"))
				between = true;
			else if (depth == 0 && isWord(sql, i, "OR"))
			{
				out.subList(mark, out.size()).clear();
				out.add(e);
				return;
			}
			else if (depth == 0 && isWord(sql, i, "AND"))
			{
				if (between)
					between = false;
				else
				{
					out.add(new QueryText.RawCondition(sql.substring(start, i).trim()));
					start = i + 3;
				}
			}
		}
		out.add(start == 0 ? e : new QueryText.RawCondition(sql.substring(start).trim()));
	}

	private static boolean isWord(String sql, int at, String word)
	{
		int end = at + word.length();
		return sql.regionMatches(true, at, word, 0, word.length())
				&& (at == 0 || !Character.isJavaIdentifierPart(sql.charAt(at - 1)))
				&& (end == sql.length() || !Character.isJavaIdentifierPart(sql.charAt(end)));
	}

	/** Returns the tables a query reads: those of its FROM and the tables joined to each. */
	private static java.util.List<TableName> tablesOf(QueryNode query)
	{
		java.util.List<TableName> result = new java.util.ArrayList<TableName>();
		for (TableName table : query.getTables())
		{
			for (TableName t = table; t != null; )
			{
				result.add(t);
				Object join = t.getJoin();
				t = join instanceof JoinClause ? ((JoinClause) join).getTable() : null;
			}
		}
		return result;
	}

	/**
	 * Returns the conditions of the statement's WHERE clause that apply to one table: those of
	 * its AND that name the alias and no other table of the query (all of them when the query
	 * reads one table).
	 */
	public java.util.List<JoinExpression> getExpressions(String alias)
	{
		java.util.List<JoinExpression> result = new java.util.ArrayList<JoinExpression>();
		QueryNode query = getQuery();
		if (query == null)
			return result;
		java.util.List<Expression> conditions = new java.util.ArrayList<Expression>();
		splitAnd(query.getCondition(), conditions);
		java.util.List<TableName> tables = tablesOf(query);
		for (Expression condition : conditions)
		{
			String sql = Expression.sqlOf(condition);
			boolean own = tables.size() <= 1 || uses(sql, alias);
			for (int i = 0; own && tables.size() > 1 && i < tables.size(); i++)
			{
				String other = aliasOf(tables.get(i));
				own = other == null || other.equalsIgnoreCase(alias) || !uses(sql, other);
			}
			if (own)
				result.add(new JoinExpression(condition));
		}
		return result;
	}

	/**
	 * Plans the query pushed for a table: its rows under the conditions of the statement that
	 * apply to it. Nothing is read before the query: its pending result is empty.
	 *
	 * @param leftSemi whether the table is the right side of a left semi join (each row is needed once)
	 * @param distinct whether the rows are read once each (SELECT DISTINCT)
	 * @param table the table
	 */
	public QueryPlan buildPlan(boolean leftSemi, boolean distinct, TableName table) throws Exception
	{
		QueryNode query = new QueryNode(null);
		query.setTable(table);
		Expression where = null;
		for (JoinExpression e : getExpressions(aliasOf(table)))
			where = where == null ? e.getCondition() : new BinaryPredicate(where, LogicalOperator.And, e.getCondition());
		query.setCondition(where);
		query.setDistinct(distinct || leftSemi);
		Connection2 pending = new ViewExecutor(null, null).withData(new ColumnSpec[0], null).build();
		return new QueryPlan(new SqlQuery[] { new SqlQuery(query) }, pending, isCorrelated(table));
	}

	/**
	 * Composes the query that turns the rows of a table's query with the table's PIVOT clause,
	 * which the engine runs.
	 *
	 * @param source the query pushed for the table
	 * @param table the table
	 * @param columns the names of the columns of the source's rows, or null for all
	 */
	public Node composePivot(Node source, TableName table, String[] columns)
	{
		return new PivotQuery(source, table, columns);
	}

	/**
	 * Returns the join a node runs in when the statement's query joins tables (the same for a
	 * node each time), or null when it reads one table.
	 */
	public JoinTreeInfo getJoinTree(Node node)
	{
		QueryNode query = getQuery();
		if (query == null || tablesOf(query).size() < 2)
			return null;
		JoinTreeInfo info = joinTrees.get(node);
		if (info == null)
			joinTrees.put(node, info = new JoinTreeInfo(node));
		return info;
	}

	/** Records that the subquery of a table runs within this context. */
	public void markSubquery(TableName table)
	{
		subqueries.add(table);
	}

	/**
	 * Tells whether only the columns of a table's rows are wanted: the statement's query returns
	 * no rows (LIMIT 0), and the table is no subquery or one that runs within this context.
	 */
	public boolean isSchemaOnly(TableName table)
	{
		QueryNode query = getContext().getQuery();
		return query != null && query.getLimit() == 0 && (!table.isSubquery() || subqueries.contains(table));
	}

	/**
	 * Tells whether the subquery of a table is correlated: it names a table of the statement's
	 * query that it does not read itself.
	 */
	public boolean isCorrelated(TableName table)
	{
		Object subquery = table.getSubquery();
		QueryNode query = getQuery();
		if (!(subquery instanceof ColumnDefault) || query == null)
			return false;
		String sql = subquery instanceof Expression ? Expression.sqlOf((Expression) subquery) : subquery.toString();
		java.util.List<String> own = new java.util.ArrayList<String>();
		if (subquery instanceof QueryNode)
			for (TableName t : tablesOf((QueryNode) subquery))
				own.add(aliasOf(t));
		for (TableName outer : tablesOf(query))
		{
			String alias = aliasOf(outer);
			if (outer != table && alias != null && !alias.equalsIgnoreCase(aliasOf(table)) && !own.contains(alias) && uses(sql, alias))
				return true;
		}
		return false;
	}
}
