package ValdeRo;

/**
 * Walks the queries of a statement: each SELECT body (both sides of a set operation), the
 * tables of its FROM clause with their joins and nested queries, and the expressions of its
 * SELECT list, join conditions, WHERE, GROUP BY, HAVING and ORDER BY, going down into the
 * sub-queries and the function calls it finds. A subclass looks at what it needs by overriding
 * {@link #visitSelectBody}, {@link #visitExpression(TableName)} or {@link #visitFunctionCall}
 * and calling the method it overrides to go on walking.
 */
public class QueryTreeWalker {

	/**
	 * Walks the statement of a query.
	 *
	 * @param query the query
	 * @throws Exception if a visit fails
	 */
	public void walk(QueryText query) throws Exception {
		if (query == null) {
			return;
		}
		ColumnDefault statement = query.getStatement();
		if (statement instanceof QueryNode) {
			visitSelectBody((QueryNode) statement);
		}
	}

	/**
	 * Visits a query: both sides of a set operation, else its FROM clause and its expressions.
	 *
	 * @param node the query
	 * @return true if the query was walked
	 * @throws Exception if a visit fails
	 */
	protected boolean visitSelectBody(QueryNode node) throws Exception {
		if (node == null) {
			return false;
		}
		if (node instanceof CompoundQuery) {
			visitSelectBody(((CompoundQuery) node).getLeft());
			visitSelectBody(((CompoundQuery) node).getRight());
			return true;
		}
		ColumnDefinitions<TableName> tables = node.getTables();
		if (tables != null) {
			for (TableName table : tables) {
				visitTable(table);
			}
		}
		ColumnDefinitions<Node> columns = node.getColumns();
		if (columns != null) {
			for (Node column : columns) {
				visitValue(column);
			}
		}
		visitValue(node.getCondition());
		if (node instanceof SelectNode) {
			SelectNode select = (SelectNode) node;
			ColumnDefinitions<Expression> groupBy = select.getGroupBy();
			if (groupBy != null) {
				for (Expression e : groupBy) {
					visitValue(e);
				}
			}
			visitValue(select.getHaving());
			ColumnDefinitions<TableItem> orderBy = select.getOrderBy();
			if (orderBy != null) {
				for (TableItem item : orderBy) {
					if (item != null) {
						visitValue(item.getExpression());
					}
				}
			}
		}
		return true;
	}

	/**
	 * Visits a table of a FROM clause (or of a join): the walker then goes into the query, the
	 * nested join and the joins of the table it returns.
	 *
	 * @param expr the table
	 * @return the table the walker goes on with (by default the same)
	 * @throws Exception if a visit fails
	 */
	protected TableName visitExpression(TableName expr) throws Exception {
		return expr;
	}

	/**
	 * Visits a function call: by default walks its arguments.
	 *
	 * @param expr the call
	 * @return the call the walker goes on with (by default the same)
	 * @throws Exception if a visit fails
	 */
	protected Node visitFunctionCall(Node expr) throws Exception {
		if (expr instanceof FunctionCall) {
			FunctionCall call = (FunctionCall) expr;
			for (Expression argument : call.getArguments()) {
				visitValue(argument);
			}
			visitValue(call.getFilter());
		}
		return expr;
	}

	private void visitTable(TableName table) throws Exception {
		if (table == null) {
			return;
		}
		TableName t = visitExpression(table);
		if (t == null) {
			return;
		}
		if (t.hasQuery()) {
			visitSelectBody(t.getQuery());
		}
		if (t.isNested()) {
			visitTable(t.getNested());
		}
		if (t.isFunction()) {
			visitFunctionCall(t.getFunction());
		}
		Object join = t.getJoin();
		if (join instanceof JoinClause) {
			visitTable(((JoinClause) join).getTable());
			visitValue(((JoinClause) join).getCondition());
		}
	}

	private void visitValue(Expression e) throws Exception {
		if (e == null) {
			return;
		}
		if (e instanceof QueryNode) {
			visitSelectBody((QueryNode) e);
		}
		else if (e instanceof FunctionCall) {
			visitFunctionCall((Node) e);
		}
		else if (e instanceof ExistsPredicate) {
			visitValue(((ExistsPredicate) e).getOperand());
			visitSelectBody(((ExistsPredicate) e).getSubquery());
		}
		else if (e instanceof BinaryPredicate) {
			visitValue(((BinaryPredicate) e).getLeft());
			visitValue(((BinaryPredicate) e).getRight());
		}
		else if (e instanceof BetweenPredicate) {
			visitValue(((BetweenPredicate) e).getLeft());
			visitValue(((BetweenPredicate) e).getRight());
		}
		else if (e instanceof OperatorArgs) {
			visitValue(((OperatorArgs) e).getLeft());
			visitValue(((OperatorArgs) e).getRight());
		}
		else if (e instanceof Node) {
			Expression inner = ((Node) e).getExpression();
			if (inner != null && inner != e) {
				visitValue(inner);
			}
		}
	}
}
