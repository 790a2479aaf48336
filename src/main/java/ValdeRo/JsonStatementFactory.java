package ValdeRo;

/**
 * The statement factory of the queries that read JSON or XML documents: every SELECT becomes a
 * JsonFunctionStatement, which runs the query on its own data source and evaluates the JSON/XML
 * functions of its select list (JSON_EXTRACT, JSON_COUNT, XML_EXTRACT...) itself; the other
 * statements are made by the default factory.
 */
public class JsonStatementFactory extends StatementFactory
{
	@Override
	public AbstractTask createParsedStatement(ConnectionProperties connProps, QueryText queryText) throws Exception
	{
		if (queryText == null || queryText.getSelect() == null)
		{
			return super.createParsedStatement(connProps, queryText);
		}
		JsonFunctionStatement task = new JsonFunctionStatement();
		task.setConnection(connProps);
		task.setQueryText(queryText);
		task.setFetchSize(1);
		if (connProps.isEagerInitialization() || (task.getFlags() & AbstractTask.FLAG_NEEDS_CONNECTION) == 0)
		{
			task.initialize();
		}
		return task;
	}
}
