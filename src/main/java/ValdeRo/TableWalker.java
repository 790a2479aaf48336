package ValdeRo;

/**
 * Walks the items of a FROM clause (a table, the tables joined to it, the tables of a nested
 * join) and lists them flattened by a rule ({@link NullCheck}): each item that the rule takes is
 * listed as the table it puts in its place; the walker goes down into the items the rule names.
 */
public class TableWalker implements Visitor2
{
	private final ColumnDefinitions<TableName> tables;
	private final NullCheck rule;

	/**
	 * Creates a walker.
	 *
	 * @param tables the list that receives the flattened tables
	 * @param rule the rule that flattens them
	 */
	public TableWalker(ColumnDefinitions<TableName> tables, NullCheck rule)
	{
		this.tables = tables;
		this.rule = rule;
	}

	/** Lists the table (flattened), goes down into it if the rule says so, then follows its join. */
	@Override
	public void visit(TableName table)
	{
		if (table == null)
			return;
		TableKind kind = TableKind.of(table);
		if (rule.canFlatten(table, kind))
			tables.add(rule.flatten(table, kind));
		else if (rule.shouldDescend(table, kind) && table.getNested() != null)
			visit(table.getNested());
		Object join = table.getJoin();
		if (join instanceof JoinClause)
			visit(((JoinClause) join).getTable());
	}

	/** A query is not an item of a FROM clause: the walker lists its tables when it is one. */
	@Override
	public void visit(QueryNode query)
	{
	}

	@Override
	public void visit(Node expression)
	{
	}

	@Override
	public void visit(AbstractStatement statement)
	{
	}

	@Override
	public void visit(SqlObject object)
	{
	}
}
