package ValdeRo;

/**
 * Rewrites the ORDER BY items of a statement that sort by an expression of the select list (the
 * StrExprOrderBy step that SafeCommandTask runs): such an item sorts by the name the select list
 * gives the expression instead. Both sides of a set operation and the queries of the FROM clause
 * are rewritten too.
 */
public class CommandRunner {

	/**
	 * Rewrites the ORDER BY of the statement of a query.
	 *
	 * @param query the query
	 */
	public void run(QueryText query) throws Exception {
		if (query != null) {
			run(query.getQuerySpec());
		}
	}

	private void run(ColumnDefault statement) {
		if (statement instanceof SetOperation) {
			run(((SetOperation) statement).getLeft());
			run(((SetOperation) statement).getRight());
			return;
		}
		if (statement instanceof SelectNode) {
			rewrite((SelectNode) statement);
		}
		if (statement instanceof QueryNode) {
			for (QueryNode sub : NestedQueries.inFrom((QueryNode) statement)) {
				run(sub);
			}
		}
	}

	/** Points each ORDER BY expression that a named select item computes at that item's name. */
	private void rewrite(SelectNode select) {
		ColumnDefinitions<TableItem> order = select.getOrderBy();
		ColumnDefinitions<Node> columns = select.getColumns();
		for (int i = 0; order != null && columns != null && i < order.size(); i++) {
			TableItem item = order.get(i);
			Expression e = item.getExpression();
			if (e == null || e instanceof ReferenceNode) {
				continue;
			}
			for (Node column : columns) {
				String[] named = column == null ? null : named(column);
				if (named != null && Expression.sqlOf(e).equalsIgnoreCase(named[0])) {
					order.set(i, new TableItem(new ReferenceNode(named[1]), item.getDirection(), item.getNulls(), item.getCollation()));
					break;
				}
			}
		}
	}

	/**
	 * Returns the expression and the name of a select item that has a name: its alias, or the
	 * name after a final AS of its text (the parser keeps an item as text); else null.
	 */
	private static String[] named(Node column) {
		String sql = Expression.sqlOf(column.getExpression() == null ? column : column.getExpression());
		if (column.hasAlias()) {
			return new String[] {sql, column.getAlias()};
		}
		java.util.List<Token> t = QueryText.significant(Token.tokenize(sql));
		int n = t.size() - 1;
		if (n >= 3 && t.get(n - 2).matches("AS") && t.get(n - 1).type == TokenType.Identifier) {
			return new String[] {sql.substring(0, t.get(n - 2).start).trim(), t.get(n - 1).text};
		}
		return null;
	}
}
