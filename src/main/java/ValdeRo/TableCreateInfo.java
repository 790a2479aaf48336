package ValdeRo;

/** What a CREATE TABLE says: the table, its columns, IF NOT EXISTS. */
public class TableCreateInfo extends DropTableAction
{
	public TableCreateInfo(QueryText.Statement statement)
	{
		super(statement);
	}

	public boolean isIfNotExists()
	{
		return indexOf("IF", "NOT", "EXISTS") >= 0;
	}

	/** Returns the columns the statement defines (those of its parenthesized list). */
	public ColumnDefinitions<ColumnType> getColumns() throws Exception
	{
		int open = 0;
		while (open < statement.getTokens().size() && statement.getTokens().get(open).type != TokenType.Open)
			open++;
		return readColumns(open + 1);
	}
}
