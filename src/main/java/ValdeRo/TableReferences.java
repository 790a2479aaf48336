package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored tables that a query reads: the tables of its FROM clause and of its joins,
 * and those of the sub-queries it reads from, each once, in the order they are written.
 */
public final class TableReferences
{
	private TableReferences()
	{
	}

	/**
	 * Returns the stored tables that a query reads.
	 *
	 * @param select the query, or null
	 * @return the tables (no sub-query, function or variable), each name once
	 */
	public static List<TableName> collect(SelectNode select)
	{
		List<TableName> result = new ArrayList<TableName>();
		collect(select, result);
		return result;
	}

	private static void collect(SelectNode select, List<TableName> result)
	{
		if (select == null)
		{
			return;
		}
		for (TableName table : select.getTables())
		{
			add(table, result);
		}
		for (JoinClause join : select.getJoins())
		{
			add(join.getTable(), result);
		}
	}

	private static void add(TableName table, List<TableName> result)
	{
		if (table == null)
		{
			return;
		}
		if (table.getQuery() instanceof SelectNode)
		{
			collect((SelectNode) table.getQuery(), result);
			return;
		}
		if (!table.isPhysical() || table.getTable() == null)
		{
			return;
		}
		for (TableName known : result)
		{
			if (same(known.getCatalog(), table.getCatalog()) && same(known.getSchema(), table.getSchema())
					&& same(known.getTable(), table.getTable()))
			{
				return;
			}
		}
		result.add(table);
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
