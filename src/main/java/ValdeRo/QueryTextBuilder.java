package ValdeRo;

/**
 * Writes the SQL text of a parsed statement (the default dialect of {@link SqlWriter}).
 */
public class QueryTextBuilder extends SqlWriter
{
	/** Creates a writer of the default dialect. */
	public QueryTextBuilder()
	{
	}

	/**
	 * Returns the SQL text of a statement.
	 *
	 * @param statement the parsed statement
	 */
	public String build(ColumnDefault statement)
	{
		return toSql(statement);
	}
}
