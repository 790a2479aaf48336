package ValdeRo;

import java.util.List;

/**
 * Reads the tokens of a SQL text one by one, for the parsers (see {@link TokenStream}). The text
 * is split by {@link Token#tokenize(String)}: names (plain, "quoted", [bracketed], `backquoted`),
 * strings ('...', E'...' with backslash escapes, $$...$$ and $tag$...$tag$), numbers, operators,
 * parentheses, commas, dots, semicolons, the parameter markers ?, $n and :name, the variables
 * &#64;name and &#64;&#64;name, and comments. Comments are skipped, except MySQL's executable comments
 * (/*! ... *&#47;), which carry SQL.
 *
 * <p>The tokenizer stands at a character offset of the text: 0 at first, then the end of the
 * last token read. {@link #getPosition()} returns it, {@link #setPosition(int)} moves to another
 * one (the next token is then the first one that starts there or after), so that a parser can
 * look ahead and come back, or read a part of the text by itself and go on after it. A limit
 * makes the text end at an offset.
 */
public class Tokenizer
{
	private String sql;
	private final QuoteStyle quoting;
	private List<Token> tokens;
	private int index;
	private int position;
	private int limit = -1;
	private Token current;
	private String sourceName;

	/**
	 * Creates a tokenizer of a text in standard SQL, where "..." quotes a name.
	 *
	 * @param sql the text
	 * @throws SqlException if a string, quoted name or comment of the text is not closed
	 */
	public Tokenizer(String sql)
	{
		this(sql, null);
	}

	/**
	 * Creates a tokenizer of a text in a dialect.
	 *
	 * @param sql the text
	 * @param quoting the quote style of the dialect (when its names are not quoted with "...",
	 *        "..." is a string); null for standard SQL
	 * @throws SqlException if a string, quoted name or comment of the text is not closed
	 */
	public Tokenizer(String sql, QuoteStyle quoting)
	{
		this.quoting = quoting;
		setInput(sql);
	}

	/**
	 * Starts again on another text, from its beginning and with no limit.
	 *
	 * @param input the text
	 * @throws SqlException if a string, quoted name or comment of the text is not closed
	 */
	public void setInput(String input)
	{
		this.sql = input == null ? "" : input;
		this.tokens = scan(this.sql, 0);
		this.index = 0;
		this.position = 0;
		this.limit = -1;
		this.current = null;
	}

	/** Returns the text. */
	public String getSql()
	{
		return sql;
	}

	/**
	 * Sets the name of what the text comes from (a view, a file), which the errors name.
	 */
	public void setTarget(String name)
	{
		this.sourceName = name;
	}

	/** Returns the name of what the text comes from, or null. */
	public String getSourceName()
	{
		return sourceName;
	}

	/**
	 * Makes the text end at an offset: a token that starts there or after is read as the end.
	 *
	 * @param limit the offset; a negative one for no limit
	 */
	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	/** Tells whether a token other than the end of the text remains. */
	public boolean hasNext()
	{
		return peek().type != TokenType.End;
	}

	/** Tells whether the next token ends the text or the statement (the end, or a semicolon). */
	public boolean isEnd()
	{
		return peek().isEnd();
	}

	/** Returns the next token without reading it. */
	public Token peek()
	{
		return tokenAt(significant(index));
	}

	/** Returns the token after the next one, without reading either. */
	public Token peekAhead()
	{
		int i = significant(index);
		if (tokenAt(i).type == TokenType.End)
			return tokenAt(i);
		return tokenAt(significant(i + 1));
	}

	/** Reads the next token; at the end of the text, the End token (again and again). */
	public Token next()
	{
		int i = significant(index);
		Token t = tokenAt(i);
		if (t.type != TokenType.End)
		{
			index = i + 1;
			position = t.end;
		}
		current = t;
		return t;
	}

	/**
	 * Reads the next tokens.
	 *
	 * @param n how many
	 * @return them, in order (End tokens where the text ends before)
	 */
	public Token[] nextN(int n)
	{
		Token[] result = new Token[Math.max(n, 0)];
		for (int i = 0; i < result.length; i++)
			result[i] = next();
		return result;
	}

	/**
	 * Reads the next token, which must be the given keyword or symbol (ignoring case).
	 *
	 * @param word the keyword or symbol
	 * @return the token
	 * @throws SqlException if the next token is another one
	 */
	public Token expect(String word)
	{
		Token t = peek();
		if (!t.matches(word))
			throw createError("Expected [" + word + "]");
		return next();
	}

	/**
	 * Reads the next token if it is the given keyword or symbol (ignoring case).
	 *
	 * @param word the keyword or symbol
	 * @return whether it was, and was read
	 */
	public boolean consume(String word)
	{
		if (!peek().matches(word))
			return false;
		next();
		return true;
	}

	/**
	 * Reads a name, qualified or not (name, schema.name, "a"."b"...).
	 *
	 * @return an Identifier token whose text is the name as written, quotes and dots included
	 * @throws SqlException if the next token is no name
	 */
	public Token nextName()
	{
		Token first = peek();
		if (first.type != TokenType.Identifier)
			throw createError("Expected a name");
		next();
		Token last = first;
		while (peek().type == TokenType.Dot && peekAhead().type == TokenType.Identifier)
		{
			next();
			last = next();
		}
		Token name = new Token(TokenType.Identifier, sql.substring(first.start, last.end), first.start, last.end);
		current = name;
		return name;
	}

	/** Returns the last token read, or null before the first. */
	public Token current()
	{
		return current;
	}

	/** Returns the last token read as written in the text ("" before the first). */
	public String getCurrentText()
	{
		if (current == null || current.start < 0 || current.end > sql.length())
			return "";
		return sql.substring(current.start, current.end);
	}

	/** Returns the offset where the tokenizer stands: the end of the last token read, or 0. */
	public int getPosition()
	{
		return position;
	}

	/**
	 * Moves to an offset of the text: the next token is the first one that starts there or
	 * after (the text is read again from the offset if it falls inside a token).
	 *
	 * @param offset the offset (as getPosition returned it)
	 * @throws SqlException if the text read again from the offset has a string, quoted name or
	 *         comment that is not closed
	 */
	public void setPosition(int offset)
	{
		offset = Math.max(0, Math.min(offset, sql.length()));
		int i = 0;
		while (i < tokens.size() && tokens.get(i).type != TokenType.End && tokens.get(i).end <= offset)
			i++;
		Token t = tokens.get(i);
		if (t.type != TokenType.End && t.start < offset)
		{
			List<Token> tail = scan(sql.substring(offset), offset);
			tokens = new java.util.ArrayList<Token>(tokens.subList(0, i));
			tokens.addAll(tail);
		}
		index = i;
		position = offset;
	}

	/** Goes back to the beginning of the text. */
	public void reset()
	{
		setPosition(0);
		current = null;
	}

	/**
	 * Returns the line, from 1, where the tokenizer stands.
	 */
	public int getLine()
	{
		return lineAt(position);
	}

	private int lineAt(int offset)
	{
		int line = 1;
		for (int i = 0; i < offset && i < sql.length(); i++)
		{
			if (sql.charAt(i) == '\n')
				line++;
		}
		return line;
	}

	/**
	 * Creates the error of a text that can not be parsed, saying where: the next token, its
	 * offset and line, and what the text comes from.
	 *
	 * @param message what is wrong
	 * @return the exception, to throw
	 */
	public SqlException createError(String message)
	{
		Token t = peek();
		StringBuilder text = new StringBuilder(message == null ? "Syntax error" : message);
		if (t.type == TokenType.End)
			text.append(" at the end of the statement");
		else
			text.append(" near '").append(sql, t.start, Math.min(t.end, sql.length())).append("' (offset ").append(t.start)
					.append(", line ").append(lineAt(t.start)).append(')');
		if (sourceName != null && sourceName.length() > 0)
			text.append(" in [").append(sourceName).append(']');
		return new SqlException("42601", text.append('.').toString());
	}

	/**
	 * Writes a literal as SQL: NULL, a number, TRUE or FALSE, a string in single quotes (its
	 * quotes doubled), a timestamp. The quoting of the dialect writes names and parameter
	 * markers; literals are written the same in every dialect it stands for.
	 *
	 * @param literal the literal, or null for NULL
	 * @param quoting the quoting of the dialect
	 * @return the SQL text
	 */
	public static String format(Literal literal, Quoting quoting)
	{
		return literal == null ? "NULL" : literal.toSql();
	}

	private Token tokenAt(int i)
	{
		Token t = tokens.get(i);
		if (limit >= 0 && t.type != TokenType.End && t.start >= limit)
			return new Token(TokenType.End, "", limit, limit);
		return t;
	}

	/** Returns the index of the first token at or after i that is not a comment to skip. */
	private int significant(int i)
	{
		i = Math.min(i, tokens.size() - 1);
		while (tokens.get(i).type == TokenType.Comment && !sql.startsWith("/*!", tokens.get(i).start))
			i++;
		return i;
	}

	/**
	 * Splits a text that stands at an offset of the whole text into tokens, their offsets
	 * counted in the whole text; "..." is a string where the quote style does not quote names so.
	 */
	private List<Token> scan(String text, int offset)
	{
		List<Token> list = Token.tokenize(text);
		boolean doubleQuotedNames = quoting == null || "\"".equals(quoting.getOpenQuote());
		for (Token t : list)
		{
			t.start += offset;
			t.end += offset;
			if (!doubleQuotedNames && t.quoted && "\"".equals(t.openQuote))
			{
				t.type = TokenType.Str;
				t.quoted = false;
				t.openQuote = null;
				t.closeQuote = null;
			}
		}
		return list;
	}
}
