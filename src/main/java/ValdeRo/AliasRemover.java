package ValdeRo;

/**
 * Removes the aliases of the columns of a query's select list (and, when asked, of the queries
 * it reads from), so that the engine can name the columns itself.
 */
public class AliasRemover
{
	private final boolean recursive;

	/**
	 * @param query the query the aliases are removed from
	 * @param recursive whether the sub-queries of its FROM clause lose theirs too
	 */
	public AliasRemover(SqlQuery query, boolean recursive)
	{
		this.recursive = recursive;
	}

	/**
	 * Removes the aliases.
	 *
	 * @param query the query
	 * @return whether a column lost its alias
	 */
	public boolean remove(SqlQuery query)
	{
		return remove((QueryNode) query.getRoot());
	}

	private boolean remove(QueryNode node)
	{
		if (node == null)
			return false;
		boolean removed = false;
		ColumnDefinitions<Node> columns = node.getColumns();
		for (int i = 0; columns != null && i < columns.size(); i++)
		{
			Node column = columns.get(i);
			if (column != null && column.hasAlias())
			{
				column.setAlias(null);
				removed = true;
			}
		}
		if (recursive)
		{
			for (TableName table : node.getTables())
			{
				Object sub = table == null ? null : table.getSubquery();
				if (sub instanceof QueryNode)
					removed |= remove((QueryNode) sub);
			}
		}
		return removed;
	}
}
