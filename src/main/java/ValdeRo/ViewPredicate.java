package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the rows that the data source returns for a query over a virtual table to the rows of
 * the query as it was written. The data source ran the query with each JSON/XML function of the
 * select list replaced by its column arguments (see JsonFunctionStatement); so a column of the
 * query is either one column of the source's rows, passed on as it is, or a function whose
 * arguments are the next columns of the source's rows and its constant arguments (the path),
 * which the DescribeEngine evaluates.
 */
public class ViewPredicate
{
	private final ColumnInfo[] columns;
	private final String[] functions;
	private final int[][] sources;
	private final Object[][] constants;
	private final int sourceCount;

	/**
	 * Makes the mapping.
	 *
	 * @param columns the select list of the query as written
	 * @param sourceColumns the select list that the data source ran
	 * @param described the columns of the query as described before the run, or null
	 * @param sourceMetadata the columns of the rows the data source returned
	 * @throws SqlException when the rows have fewer columns than the select list needs
	 */
	public ViewPredicate(ColumnDefinitions<Node> columns, ColumnDefinitions<Node> sourceColumns, ColumnSpec[] described,
			ColumnInfo[] sourceMetadata) throws SqlException
	{
		int count = columns.size();
		this.columns = new ColumnInfo[count];
		this.functions = new String[count];
		this.sources = new int[count][];
		this.constants = new Object[count][];
		ColumnInfo[] metadata = sourceMetadata == null ? new ColumnInfo[0] : sourceMetadata;
		int position = 0;
		for (int i = 0; i < count; i++)
		{
			Node item = columns.get(i);
			String function = item instanceof FunctionCall ? ((FunctionCall) item).getName() : null;
			if (function != null && VirtualTable.isVirtualFunction(function))
			{
				ColumnDefinitions<Expression> arguments = ((FunctionCall) item).getArguments();
				int[] from = new int[arguments.size()];
				Object[] values = new Object[arguments.size()];
				for (int a = 0; a < from.length; a++)
				{
					Expression argument = arguments.get(a);
					if (argument instanceof Node)
					{
						from[a] = position++;
					}
					else
					{
						from[a] = -1;
						values[a] = constant(argument);
					}
				}
				functions[i] = function;
				sources[i] = from;
				constants[i] = values;
				ColumnSpec spec = described != null && i < described.length && described[i] != null ? described[i]
						: ColumnDescriber.functionColumn(item.getAlias() != null ? item.getAlias() : function, function);
				this.columns[i] = new ColumnInfo(i, spec.catalog, spec.schema, spec.table, null, spec.name, null, spec.type,
						spec.size, spec.digits, 1, spec.displaySize, spec.flags, null, spec.comment, spec.properties);
			}
			else
			{
				if (position >= metadata.length)
				{
					throw new SqlException("HY000", "The data source returned " + metadata.length
							+ " columns; the query needs more: [" + Expression.sqlOf(item) + "] has none.");
				}
				sources[i] = new int[] { position };
				this.columns[i] = metadata[position];
				position++;
			}
		}
		if (position > metadata.length)
		{
			throw new SqlException("HY000", "The data source returned " + metadata.length + " columns; the query needs "
					+ position + ".");
		}
		this.sourceCount = sourceColumns == null ? position : Math.max(position, Math.min(sourceColumns.size(), metadata.length));
	}

	private static Object constant(Expression argument)
	{
		if (argument instanceof TypedLiteral)
		{
			return ((TypedLiteral) argument).getText();
		}
		String text = Expression.sqlOf(argument).trim();
		if (text.length() > 1 && text.startsWith("'") && text.endsWith("'"))
		{
			return text.substring(1, text.length() - 1).replace("''", "'");
		}
		return text;
	}

	/**
	 * Returns the columns of the query's rows.
	 */
	public ColumnInfo[] getColumns()
	{
		return columns;
	}

	/**
	 * Returns the number of the source's columns that the mapping reads.
	 */
	public int getSourceCount()
	{
		return sourceCount;
	}

	/**
	 * Makes a row of the query from a row of the data source.
	 *
	 * @param source the values of the source's row, by column
	 * @param engine the evaluator of the functions
	 * @return the values of the query's row, by column
	 */
	public Object[] project(Object[] source, DescribeEngine engine) throws Exception
	{
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			if (functions[i] == null)
			{
				row[i] = source[sources[i][0]];
				continue;
			}
			List<Object> args = new ArrayList<Object>();
			for (int a = 0; a < sources[i].length; a++)
			{
				args.add(sources[i][a] < 0 ? constants[i][a] : source[sources[i][a]]);
			}
			row[i] = engine.evaluate(functions[i], args.toArray());
		}
		return row;
	}
}
