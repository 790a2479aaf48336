package ValdeRo;

import java.util.List;

/** What a DROP TABLE says (the table, IF EXISTS), as SysMetadataConnection reads it; the base of what CREATE and ALTER TABLE say. */
public class DropTableAction
{
	protected final QueryText.Statement statement;

	public DropTableAction(QueryText.Statement statement)
	{
		this.statement = statement;
	}

	public TableName getTableName()
	{
		return statement.getTable();
	}

	/** Returns the name of the table. */
	public String getName()
	{
		return getTableName() == null ? null : getTableName().getName();
	}

	public boolean isIfExists()
	{
		return indexOf("IF", "EXISTS") >= 0;
	}

	/** Returns the index of the first token of a run of words in the statement, or -1. */
	protected int indexOf(String... words)
	{
		List<Token> tokens = statement.getTokens();
		for (int i = 0; i + words.length <= tokens.size(); i++)
		{
			int n = 0;
			while (n < words.length && tokens.get(i + n).matches(words[n]))
				n++;
			if (n == words.length)
				return i;
		}
		return -1;
	}

	/**
	 * Reads column definitions (name, type, NULL, DEFAULT, PRIMARY KEY...) from a token on, up to
	 * the end or the closing parenthesis of their list; a table constraint among them is passed over.
	 */
	protected ColumnDefinitions<ColumnType> readColumns(int from) throws Exception
	{
		ColumnDefinitions<ColumnType> columns = new ColumnDefinitions<ColumnType>();
		List<Token> tokens = statement.getTokens();
		if (from < 0 || from >= tokens.size())
			return columns;
		String sql = statement.getText();
		TokenStream stream = new TokenStream(sql);
		stream.reset(tokens.get(from).start);
		while (!stream.isEnd() && stream.peek().type != TokenType.Close && stream.peek().type != TokenType.Semicolon)
		{
			Token t = stream.peek();
			if (t.matches("PRIMARY") || t.matches("CONSTRAINT") || t.matches("UNIQUE") || t.matches("FOREIGN") || t.matches("CHECK"))
			{
				for (int depth = 0; !stream.isEnd(); stream.next())
				{
					Token c = stream.peek();
					if (depth == 0 && (c.type == TokenType.Comma || c.type == TokenType.Close))
						break;
					depth += c.type == TokenType.Open ? 1 : c.type == TokenType.Close ? -1 : 0;
				}
			}
			else
				columns.add(DdlHelper.parseColumnDefinition(stream, null, statement.getEscaper()));
			if (!stream.isEnd() && stream.peek().type == TokenType.Comma)
				stream.next();
		}
		return columns;
	}
}
