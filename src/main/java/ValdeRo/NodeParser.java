package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts of a statement from a {@link TokenStream}: a table name with its alias, a WHERE
 * condition, a RETURNING clause, a whole query. Conditions are kept as the SQL text they were
 * written with (as {@link QueryText} keeps them); queries are parsed by {@link QueryText}.
 */
final class NodeParser
{
	private NodeParser()
	{
	}

	/**
	 * Reads a table name (name, schema.name, ...) and its alias, if any.
	 *
	 * @param stream the tokens, standing before the name
	 * @param escaper the dialect of the statement, or null
	 * @return the table name
	 * @throws Exception if no name comes next
	 */
	public static TableName parseTableName(TokenStream stream, SqlEscaper escaper) throws Exception
	{
		if (stream.isEnd())
			return new TableName(null);
		stream.consume("ONLY");
		TableName table = TableName.parse(stream.nextName().text);
		boolean explicit = stream.consume("AS");
		Token next = stream.peek();
		if (next.type == TokenType.Identifier && (explicit || next.quoted || !isClauseWord(next)))
		{
			stream.next();
			table = table.alias(next.text);
		}
		return table;
	}

	/**
	 * Reads a table, view or function name with no alias.
	 *
	 * @param stream the tokens, standing before the name
	 * @param escaper the dialect of the statement, or null
	 * @return the name
	 * @throws Exception if no name comes next
	 */
	public static TableName parseObjectName(TokenStream stream, SqlEscaper escaper) throws Exception
	{
		return TableName.parse(stream.nextName().text);
	}

	/**
	 * Reads the WHERE condition of a statement, if the next token is WHERE: the text up to its
	 * RETURNING clause or the end of the statement.
	 *
	 * @param stream the tokens
	 * @param statement the statement being read
	 * @return the condition, or null if there is no WHERE
	 * @throws Exception if the text can not be read
	 */
	public static AbstractStatement parseWhere(TokenStream stream, DeleteStatement2 statement) throws Exception
	{
		if (!stream.consume("WHERE"))
			return null;
		String text = readUntil(stream, "RETURNING");
		if (text.isEmpty())
			throw stream.error(Messages.localize("Expected a condition after WHERE."));
		return new QueryText.RawCondition(text);
	}

	/**
	 * Reads what follows the condition of a DELETE: its RETURNING clause, then the end of the
	 * statement.
	 *
	 * @param statement the statement being read
	 * @param stream the tokens
	 * @throws Exception if something else follows
	 */
	public static void parseTrailingClauses(DeleteStatement2 statement, TokenStream stream) throws Exception
	{
		ReturningClause returning = parseReturning(stream, statement);
		if (returning != null)
			statement.setReturning(returning);
		Token next = stream.peek();
		if (!next.isEnd())
			throw stream.error(Messages.localize("Unexpected text '" + next.text + "' at the end of the statement."));
	}

	/**
	 * Reads a RETURNING clause, if the next token is RETURNING: its items, separated by commas.
	 *
	 * @param stream the tokens
	 * @param statement the statement being read
	 * @return the clause, or null
	 * @throws Exception if the text can not be read
	 */
	public static ReturningClause parseReturning(TokenStream stream, DeleteStatement2 statement) throws Exception
	{
		if (!stream.peek().is("RETURNING"))
			return null;
		stream.next();
		List<String> items = new ArrayList<String>();
		String sql = stream.getSql();
		int depth = 0;
		int start = -1;
		int end = -1;
		while (!stream.peek().isEnd() || depth > 0)
		{
			Token t = stream.next();
			if (t.type == TokenType.End)
				break;
			if (t.type == TokenType.Comma && depth == 0)
			{
				if (start >= 0)
					items.add(sql.substring(start, end));
				start = -1;
				continue;
			}
			if (t.type == TokenType.Open)
				depth++;
			else if (t.type == TokenType.Close)
				depth--;
			if (start < 0)
				start = t.start;
			end = t.end;
		}
		if (start >= 0)
			items.add(sql.substring(start, end));
		if (items.isEmpty())
			throw stream.error(Messages.localize("Expected the items of RETURNING."));
		return new ReturningClause(items);
	}

	/**
	 * Reads a query: the rest of the statement (a sub-query between parentheses loses them),
	 * parsed by QueryText.
	 *
	 * @param stream the tokens, standing before the query
	 * @param escaper the dialect of the statement, or null
	 * @return the tree of the query
	 * @throws Exception if the text is no query
	 */
	public static Node parseQuery(TokenStream stream, SqlEscaper escaper) throws Exception
	{
		String text = readUntil(stream, null).trim();
		while (text.startsWith("(") && text.endsWith(")") && closes(text))
			text = text.substring(1, text.length() - 1).trim();
		QueryText query = QueryText.parse(text, escaper instanceof SqlTextVisitor ? (SqlTextVisitor) escaper : null);
		QueryNode node = query.getNode();
		if (node == null)
			throw stream.error(Messages.localize("Expected a query but found '" + text + "'."));
		return node;
	}

	/**
	 * Reads a list of column names separated by commas (the column list of a view), up to the
	 * closing parenthesis, which is not read.
	 *
	 * @param stream the tokens, standing after the opening parenthesis
	 * @param statement the statement being read
	 * @return the columns, as references by name
	 * @throws Exception if a name is missing
	 */
	public static ColumnDefinitions<Node> parseColumnList(TokenStream stream, Object statement) throws Exception
	{
		ColumnDefinitions<Node> columns = new ColumnDefinitions<Node>();
		do
		{
			columns.add(new ReferenceNode(stream.nextName().text));
		}
		while (stream.consume(","));
		return columns;
	}

	/** Tells whether the parenthesis that opens a text is the one that closes it. */
	private static boolean closes(String text)
	{
		int depth = 0;
		for (Token t : Token.tokenize(text))
		{
			if (t.type == TokenType.Open)
				depth++;
			else if (t.type == TokenType.Close && --depth == 0)
				return t.end >= text.length();
		}
		return false;
	}

	/**
	 * Reads the tokens up to the given keyword at the outer level (not read) or the end of the
	 * statement, and returns their text.
	 */
	private static String readUntil(TokenStream stream, String stop) throws Exception
	{
		String sql = stream.getSql();
		int depth = 0;
		int start = -1;
		int end = -1;
		while (true)
		{
			Token t = stream.peek();
			if (t.type == TokenType.End || (depth == 0 && (t.isEnd() || (stop != null && t.is(stop)))))
				break;
			stream.next();
			if (t.type == TokenType.Open)
				depth++;
			else if (t.type == TokenType.Close)
				depth--;
			if (start < 0)
				start = t.start;
			end = t.end;
		}
		return start < 0 ? "" : sql.substring(start, end);
	}

	private static boolean isClauseWord(Token t)
	{
		String[] words = { "WHERE", "RETURNING", "USING", "SET", "FROM", "ON", "JOIN", "INNER", "LEFT",
				"RIGHT", "FULL", "CROSS", "ORDER", "GROUP", "LIMIT", "VALUES", "SELECT" };
		for (String w : words)
			if (t.is(w))
				return true;
		return false;
	}
}
