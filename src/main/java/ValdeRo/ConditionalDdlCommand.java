package ValdeRo;

import java.util.List;

/**
 * IF condition [THEN] statement: a statement (CREATE, DROP, ALTER, INSERT...) run only when a
 * condition holds, such as IF NOT EXISTS (SELECT ...) CREATE TABLE .... PostgreSQL runs it as
 * written in a DO block: DO $$ BEGIN IF condition THEN EXECUTE 'statement'; END IF; END $$.
 */
public class ConditionalDdlCommand extends ServerCommand
{
	/** The words that start the statement after the condition. */
	private static final String[] STATEMENTS = {"CREATE", "DROP", "ALTER", "INSERT", "UPDATE", "DELETE",
		"TRUNCATE", "GRANT", "REVOKE", "COMMENT", "THEN"};

	public ConditionalDdlCommand()
	{
		super("IF");
	}

	@Override
	public void setQueryText(QueryText queryText)
	{
		super.setQueryText(queryText == null ? null : QueryText.parse(toDoBlock(queryText.getSql())));
	}

	/** Writes IF condition statement as a DO block. */
	static String toDoBlock(String sql)
	{
		List<Token> tokens = Token.tokenize(sql);
		int depth = 0;
		int split = -1;
		for (int i = 1; i < tokens.size() && split < 0; i++)
		{
			Token t = tokens.get(i);
			if (t.type == TokenType.Open)
				depth++;
			else if (t.type == TokenType.Close)
				depth--;
			else if (depth == 0 && t.type == TokenType.Identifier && !t.quoted)
				for (String w : STATEMENTS)
					if (t.matches(w))
						split = i;
		}
		if (!tokens.isEmpty() && tokens.get(0).matches("IF") && split > 1)
		{
			String condition = sql.substring(tokens.get(1).start, tokens.get(split - 1).end).trim();
			int from = tokens.get(split).matches("THEN") ? split + 1 : split;
			if (from < tokens.size() && tokens.get(from).type != TokenType.End)
			{
				String body = sql.substring(tokens.get(from).start).trim();
				if (body.endsWith(";"))
					body = body.substring(0, body.length() - 1).trim();
				if (!body.isEmpty())
				{
					String tag = "$cdata_if$";
					for (int n = 0; sql.contains(tag); n++)
						tag = "$cdata_if" + n + "$";
					return "DO " + tag + " BEGIN IF " + condition + " THEN EXECUTE '" + body.replace("'", "''")
						+ "'; END IF; END " + tag;
				}
			}
		}
		throw new SqlException("42601", "IF takes a condition and the statement to run: IF NOT EXISTS (SELECT ...) CREATE TABLE ...: " + sql);
	}
}
