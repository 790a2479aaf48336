package ValdeRo;

/**
 * A batch run once per added row: the statement is prepared once (or the prepared statement of
 * the connection's cache is used) and executed with the parameters of each row. A statement
 * that is not supported with parameters runs as its text, once per row.
 */
class BaseOperation extends Operation
{
	/** The prepared statement, or null to prepare it on the first run. */
	protected PreparedCursorStatement prepared;

	/**
	 * Creates a batch.
	 *
	 * @param element the statement the batch runs
	 * @param prepared the statement already prepared for it, or null
	 */
	protected BaseOperation(Element element, PreparedCursorStatement prepared)
	{
		super(element);
		this.prepared = prepared;
	}

	/**
	 * Tells whether the statement runs prepared with the parameters of each row; by default a
	 * statement whose text is known does.
	 *
	 * @param node the statement
	 */
	protected boolean supports(QueryText node)
	{
		return node != null && node.getText() != null;
	}

	@Override
	protected void run(PgConnection2 connection) throws Exception
	{
		QueryText statement = element.getStatement();
		boolean bind = supports(statement);
		for (int i = 0; i < rows.size(); i++)
		{
			try
			{
				Connection2 result;
				if (bind)
				{
					if (prepared == null)
						prepared = new PreparedCursorStatement(statement.getText(), false, connection, element);
					prepared.bind(rows.get(i), 0, false);
					result = prepared.execute();
				}
				else
				{
					result = connection.executeQuery(statement.getText());
				}
				written[i] = result == null ? java.sql.Statement.SUCCESS_NO_INFO : result.getUpdateCount();
			}
			catch (Exception e)
			{
				written[i] = java.sql.Statement.EXECUTE_FAILED;
				errors[i] = e;
			}
		}
	}
}
