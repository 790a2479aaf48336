package ValdeRo;

import java.util.List;

/**
 * Gives a name to the nested queries of FROM clauses that have none (the option
 * AppendNestedQueryTableName): a nested query that reads one table gets the name of that table
 * as its alias, so that its columns can be qualified as the columns of that table.
 */
final class TableNameAppender extends TreeVisitor {

	/**
	 * Creates the visitor.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors
	 */
	public TableNameAppender(TreeVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	/**
	 * Names the nested queries of a statement and of the queries nested in it. An error is
	 * collected in the list of errors.
	 *
	 * @param node the statement
	 * @param scope the scope of the pass (not used: the names come from the queries themselves)
	 * @param visitor the visitor of the pass
	 */
	public void visit(ColumnDefault node, Object scope, TreeVisitor visitor) {
		try {
			visit(node);
		}
		catch (Exception e) {
			errors.add(e);
		}
	}

	@Override
	protected void visitQuery(ColumnDefault node) throws Exception {
		if (!(node instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) node;
		ColumnDefinitions<TableName> tables = query.getTables();
		if (tables == null || tables.isEmpty()) {
			return;
		}
		boolean changed = false;
		ColumnDefinitions<TableName> named = new ColumnDefinitions<TableName>();
		for (TableName table : tables) {
			TableName t = table;
			if (t != null && t.hasQuery()) {
				QueryNode inner = t.getQuery();
				visit(inner);
				if (!t.hasAlias() && isEmpty(t.getName())) {
					String name = innerTableName(inner);
					if (name != null) {
						t = t.withAlias(name);
						changed = true;
					}
				}
			}
			named.add(t);
		}
		if (changed) {
			query.setTables(named);
		}
	}

	/** Returns the name of the one stored table a query reads, or null. */
	private static String innerTableName(QueryNode query) {
		ColumnDefinitions<TableName> tables = query.getTables();
		if (tables == null || tables.size() != 1) {
			return null;
		}
		TableName table = tables.get(0);
		if (table == null || table.hasQuery() || table.hasJoin()) {
			return null;
		}
		return table.hasAlias() ? table.getAlias() : table.getName();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
