package ValdeRo;

/**
 * Lists the tables that a FROM clause makes visible (a table and those joined to it, or the
 * tables of the FROM clause of a query), as a rule ({@link NullCheck}) lists them.
 */
final class TableCollector extends TableWalker {

	/**
	 * Creates a collector.
	 *
	 * @param tables the list that receives the tables
	 * @param rule the rule that tells which tables are listed
	 */
	public TableCollector(ColumnDefinitions<TableName> tables, NullCheck rule) {
		super(tables, rule);
	}

	/** Lists the tables of the FROM clause of the query. */
	@Override
	public void visit(QueryNode query) {
		if (query == null || query.getTables() == null) {
			return;
		}
		for (TableName table : query.getTables()) {
			visit(table);
		}
	}
}
