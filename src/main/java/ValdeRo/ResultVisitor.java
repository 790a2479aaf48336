package ValdeRo;

import java.util.Hashtable;
import java.util.List;

/**
 * Shapes the result of a query that ExecModel executed as the query asked for it: its columns in
 * the order of the select list, each under the alias (or name) the query gave it. A column of
 * the select list is found in the result by that alias, by the alias the engine gave it in its
 * place (the alias relations), or else by its position; a select list the result does not
 * match (SELECT *, fewer columns) leaves the result as it is.
 */
public class ResultVisitor
{
	private Connection2 result;

	/**
	 * Shapes a result (see {@link ViewExecutor#run}).
	 *
	 * @param source the result as executed
	 * @param expression the query as written
	 * @param caseSensitive whether the names are matched in their case
	 * @param aliasRelations the aliases of the query mapped to the aliases of the result, or null
	 * @return this visitor; {@link #result()} gives the shaped result
	 */
	ResultVisitor visit(Connection2 source, ColumnDefault expression, boolean caseSensitive,
			Hashtable<String, String> aliasRelations) throws Exception
	{
		result = source;
		List<?> items = expression == null ? null : expression.getColumns();
		ColumnInfo[] columns = source.getColumns();
		if (items == null || items.isEmpty() || columns == null)
			return this;
		final int[] map = new int[items.size()];
		final ColumnInfo[] shaped = new ColumnInfo[map.length];
		for (int i = 0; i < map.length; i++)
		{
			Object item = items.get(i);
			String label = item instanceof ColumnNode ? ((ColumnNode) item).getAlias() : null;
			if (StringHelper.isBlank(label) && item instanceof ColumnNode)
				label = ((ColumnNode) item).getName();
			if (label == null || "*".equals(label))
				return this;
			String name = aliasRelations != null && aliasRelations.containsKey(label) ? aliasRelations.get(label) : label;
			int index = indexOf(columns, name, caseSensitive);
			if (index < 0)
				index = i < columns.length ? i : -1;
			if (index < 0)
				return this;
			map[i] = index;
			shaped[i] = ResultShape.copy(columns[index], label, columns[index].getType());
		}
		result = new ResultShape(source, map, shaped);
		return this;
	}

	/** Returns the shaped result. */
	public Connection2 result()
	{
		return result;
	}

	private static int indexOf(ColumnInfo[] columns, String name, boolean caseSensitive)
	{
		for (int i = 0; i < columns.length; i++)
			for (String s : new String[] { columns[i].getOwner(), columns[i].getName() })
				if (s != null && (caseSensitive ? s.equals(name) : s.equalsIgnoreCase(name)))
					return i;
		return -1;
	}

	/** The result's columns in the select list's order, under its aliases. */
	private static class ResultShape extends ResultDecorator
	{
		private final int[] map;
		private final ColumnInfo[] columns;

		ResultShape(Connection2 inner, int[] map, ColumnInfo[] columns)
		{
			super(inner);
			this.map = map;
			this.columns = columns;
		}

		static ColumnInfo copy(ColumnInfo c, String alias, int type)
		{
			return ResultDecorator.copy(c, alias, type);
		}

		@Override
		public Object getValueAt(int column, int sqlType) throws Exception
		{
			return inner.getValueAt(map[column], sqlType);
		}

		@Override
		public int getColumnCount()
		{
			return map.length;
		}

		@Override
		public ColumnInfo[] getColumns()
		{
			return columns;
		}
	}
}
