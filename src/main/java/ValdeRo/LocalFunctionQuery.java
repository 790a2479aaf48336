package ValdeRo;

import java.util.List;
import java.util.Vector;

/**
 * A SELECT whose select list calls a SQL function that PostgreSQL does not have (it is not in
 * the {@link FunctionCatalog}) but the driver evaluates itself ({@link FunctionTable}), as
 * SOUNDEX, DATENAME or JSON_SUM, when the queries are not passed through: the rows of its FROM
 * (with its WHERE, GROUP BY, ORDER BY and LIMIT) are read from PostgreSQL with SELECT *, and the
 * driver computes the select list over them (see {@link ProjectionCursor}); a SELECT without
 * FROM gives one row.
 */
public class LocalFunctionQuery extends AbstractTask
{
	/**
	 * Tells whether the driver computes a query's select list itself: it is a SELECT whose select
	 * list calls a function the data source does not run and the driver evaluates.
	 *
	 * @param context the connection
	 * @param text the query
	 */
	public static boolean appliesTo(ConnectionProperties context, QueryText text)
	{
		Node select = text == null ? null : text.getSelect();
		if (select == null || select.getColumns() == null)
			return false;
		FunctionTable functions = null;
		FunctionCatalog catalog = context.getFunctionCatalog();
		for (Node item : select.getColumns())
		{
			Expression value = item.getValue();
			String itemText = value == null ? item.getText() : value.getText();
			try
			{
				List<Token> tokens = Token.tokenize(itemText);
				for (int i = 0; i + 1 < tokens.size(); i++)
				{
					Token t = tokens.get(i);
					if (t.type != TokenType.Identifier || t.quoted || tokens.get(i + 1).type != TokenType.Open
							|| catalog.lookup(t.text).isSupported())
						continue;
					if (functions == null)
						functions = new FunctionTable(context);
					if (functions.contains(t.text))
						return true;
				}
			}
			catch (Exception e)
			{
				// an item that does not read as tokens is left to the data source
			}
		}
		return false;
	}

	@Override
	public Connection2 execute() throws Exception
	{
		QueryText text = query != null ? query : statement;
		Node select = text.getSelect();
		Connection2 candidate;
		if (select.getTable() == null)
		{
			candidate = new ViewExecutor(context, null).setRows(new ColumnInfo[0], new Vector()).build();
		}
		else
		{
			AbstractTask rows = new PostgresStatementFactory().createStatement(context, 1, rowsQuery(text.getSql()));
			candidate = rows.execute(getParameters());
		}
		LocalSettings local = new LocalSettings(context, null, new ColumnInfo[0]);
		local.set(ConfigKey.SourceResolvesFunctions, "Disable");
		ProjectionCursor projection = new ProjectionCursor(context, select, candidate);
		projection.setColumnMapping(new ColumnMapping(candidate.getColumnInfo()));
		projection.setOptions(local);
		projection.setCacheable(false);
		projection.open();
		return projection;
	}

	/**
	 * Returns the query of the candidate rows: SELECT * and the text of the query from its FROM.
	 */
	static String rowsQuery(String sql) throws SqlException
	{
		int depth = 0;
		for (Token t : Token.tokenize(sql))
		{
			if (t.type == TokenType.Open)
				depth++;
			else if (t.type == TokenType.Close)
				depth--;
			else if (depth == 0 && t.type == TokenType.Identifier && !t.quoted && t.matches("FROM"))
				return "SELECT * " + sql.substring(t.start);
		}
		throw new SqlException("42601", "The query has no FROM clause: " + sql);
	}
}
