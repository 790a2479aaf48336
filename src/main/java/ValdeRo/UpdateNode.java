package ValdeRo;

/**
 * The SELECT that ExecModel runs for an UPDATE it executes itself: over the tables of the UPDATE,
 * it reads the values to assign and the rows to change.
 */
public class UpdateNode extends SelectQuery
{
	/**
	 * A SELECT over the tables of a statement.
	 *
	 * @param root the statement, or null for a SELECT with no table yet
	 */
	public UpdateNode(QueryNode root)
	{
		super(root == null ? null : root.getEscaper());
		if (root != null)
			setTables(new ColumnDefinitions<TableName>(root.getTables()));
	}

	/** Sets the WHERE condition. */
	public void setFilter(AbstractStatement condition)
	{
		setWhere(condition);
	}

	/** Sets the WHERE condition as the conditions given, joined with AND. */
	public void setKeys(ColumnDefinitions<AbstractStatement> conditions)
	{
		setWhere(null);
		for (AbstractStatement c : conditions)
			add(c);
	}
}
