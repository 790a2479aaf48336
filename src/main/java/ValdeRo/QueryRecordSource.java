package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The record source of a connection when none other is registered: it reads the rows with a
 * SELECT of the key columns of the table (all its columns when it has no key) with the
 * condition of the statement.
 */
public class QueryRecordSource implements RecordSource
{
	@Override
	public NodeList<Node> fetch(ConnectionProperties context, TableName table, ColumnDefault query) throws Exception
	{
		ColumnInfo[] keys = keyColumns(context, table);
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < keys.length; i++)
			sql.append(i == 0 ? "" : ", ").append(Expression.quoteName(keys[i].getName()));
		if (keys.length == 0)
			sql.append('*');
		sql.append(" FROM ").append(SelectNode.tableSql(table));
		Expression condition = query == null ? null : query.getCondition();
		if (condition != null)
			sql.append(" WHERE ").append(condition.toSql());

		NodeList<Node> rows = new NodeList<Node>();
		Connection2 result = new Transaction(context.connect(false)).executeQuery(sql.toString());
		if (result == null)
			return rows;
		try
		{
			int count = result.getColumnCount();
			while (result.next())
			{
				NodeList<Expression> row = new NodeList<Expression>();
				for (int c = 0; c < count; c++)
					row.add(literal(result.getValue(c)));
				rows.add(row);
			}
		}
		finally
		{
			result.close();
		}
		return rows;
	}

	/**
	 * Returns the key columns of a table (its primary key), or all its columns when it has none.
	 */
	public static ColumnInfo[] keyColumns(ConnectionProperties context, TableName table) throws Exception
	{
		ColumnInfo[] columns = context.getColumns(table.getCatalog(), table.getSchema(), table.getName());
		if (columns == null)
			return new ColumnInfo[0];
		List<ColumnInfo> keys = new ArrayList<ColumnInfo>();
		for (ColumnInfo c : columns)
			if (c.isPrimaryKey())
				keys.add(c);
		return keys.isEmpty() ? columns : keys.toArray(new ColumnInfo[keys.size()]);
	}

	/** Returns the literal of a value read from the data source. */
	static LiteralValue literal(Object value)
	{
		if (value == null)
			return LiteralValue.nullValue();
		if (value instanceof Number)
			return new LiteralValue(DataType.NUMBER, value.toString());
		if (value instanceof Boolean)
			return new LiteralValue(DataType.BOOLEAN, value.toString());
		return new LiteralValue(DataType.STRING, value.toString());
	}
}
