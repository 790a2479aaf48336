package ValdeRo;

/**
 * The base of the rewriters that walk a whole statement and replace its parts in place: the
 * table names ({@link #visitTableName}), the clauses attached to them ({@link #visitClause}),
 * the nodes of the columns and conditions ({@link #rewriteNode}, {@link #visitNode}) and the
 * other expressions ({@link #rewriteExpression}). The scope of the query being walked tells the
 * table a column without a table name belongs to.
 */
abstract class BaseTreeRewriter extends QueryRewriter
{
	/** The scope of the query being walked (its current table), or null outside a query. */
	protected QueryScope scope;

	/**
	 * Creates a rewriter with no parent step.
	 */
	protected BaseTreeRewriter()
	{
		super(null, null, true);
	}

	/**
	 * Rewrites the tree of a parsed statement.
	 *
	 * @param query the statement; nothing is done if it has no tree
	 * @throws Exception if a rewrite fails
	 */
	public void visit(SqlQuery query) throws Exception
	{
		ColumnDefault root = query == null ? null : query.getStatement();
		if (root != null)
			rewriteStatement(root);
	}

	/**
	 * Walks a statement inside a scope of its own, whose current table is the statement's.
	 */
	@Override
	protected boolean rewriteStatement(ColumnDefault node) throws Exception
	{
		if (node == null)
			return false;
		QueryScope outer = this.scope;
		QueryScope inner = new QueryScope(outer);
		inner.setTable(node.getTable());
		this.scope = inner;
		try
		{
			return super.rewriteStatement(node);
		}
		finally
		{
			this.scope = outer;
		}
	}

	@Override
	protected TableName rewriteTableName(TableName tableName) throws Exception
	{
		TableName result = tableName == null ? null : visitTableName(tableName);
		if (scope != null && scope.getTable() == tableName)
			scope.setTable(result);
		return result;
	}

	/**
	 * Rewrites a table name of the statement; by default the name is kept, and a sub-query it
	 * stands for is walked.
	 *
	 * @param node the table name
	 * @return the table name that replaces it (the same one if nothing changes)
	 * @throws Exception if a rewrite fails
	 */
	protected TableName visitTableName(TableName node) throws Exception
	{
		if (node.getQuery() != null)
			rewriteStatement(node.getQuery());
		return node;
	}

	/**
	 * Rewrites the condition of a clause attached to a table name.
	 *
	 * @param clause the clause, or null
	 * @return the clause that replaces it (the same one if nothing changes)
	 * @throws Exception if a rewrite fails
	 */
	protected QueryClause visitClause(QueryClause clause) throws Exception
	{
		if (clause == null || clause.getCondition() == null)
			return clause;
		Expression condition = clause.getCondition();
		Expression rewritten = rewriteExpression(condition);
		return rewritten == condition ? clause : clause.withCondition(rewritten);
	}

	/**
	 * Rewrites an expression: a node (a column, a value) through {@link #rewriteNode}, the
	 * others as {@link QueryRewriter} does (their operands, their arguments, their sub-queries).
	 */
	@Override
	protected Expression rewriteExpression(Expression expression) throws Exception
	{
		if (expression instanceof Node && !(expression instanceof QueryNode))
			return rewriteNode((Node) expression);
		return super.rewriteExpression(expression);
	}

	/**
	 * Rewrites a node: a sub-query it holds is walked, then the node goes to
	 * {@link #visitNode}.
	 *
	 * @param node the node
	 * @return the node that replaces it (the same one if nothing changes)
	 * @throws Exception if a rewrite fails
	 */
	protected Node rewriteNode(Node node) throws Exception
	{
		Expression inner = node.getExpression();
		if (inner instanceof QueryNode && inner != node)
			rewriteStatement((QueryNode) inner);
		return visitNode(node);
	}

	/**
	 * Handles one node of the tree; by default it is kept.
	 *
	 * @param node the node
	 * @return the node that replaces it (the same one if nothing changes)
	 * @throws Exception if a rewrite fails
	 */
	protected Node visitNode(Node node) throws Exception
	{
		return node;
	}
}
