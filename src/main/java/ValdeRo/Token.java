package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A token of SQL text: its kind, its text (for a quoted name or a string, the value without
 * the quotes), whether it was quoted and with which marks, and where it stands in the text.
 * tokenize() splits a text into tokens.
 */
public class Token
{
	/** An opening parenthesis. */
	public static final Token LEFT_PAREN = new Token(TokenType.Open, "(");

	/** An opening parenthesis (same as LEFT_PAREN). */
	public static final Token OPEN_PAREN = LEFT_PAREN;

	/** A closing parenthesis. */
	public static final Token RIGHT_PAREN = new Token(TokenType.Close, ")");

	/** A closing parenthesis (same as RIGHT_PAREN). */
	public static final Token CLOSE_PAREN = RIGHT_PAREN;

	/** The positional parameter marker. */
	public static final Token PARAM_MARKER = new Token(TokenType.Parameter, "?");

	/** The semicolon that ends a statement. */
	public static final Token TERMINATOR = new Token(TokenType.Semicolon, ";");

	/** The dot that follows @@SESSION (or @@GLOBAL) before the name of a system variable. */
	public static final Token SESSION = new Token(TokenType.Dot, ".");

	/** The kind of the token. */
	public TokenType type;

	/** The text of the token; for a quoted name or a string, without the quotes. */
	public String text;

	/** Whether the token was a quoted name. */
	public boolean quoted;

	/** The opening quote of a quoted name ("\"", "[" or "`"), else null. */
	public String openQuote;

	/** The closing quote of a quoted name ("\"", "]" or "`"), else null. */
	public String closeQuote;

	/** The offset of the first character of the token in the text. */
	public int start;

	/** The offset after the last character of the token in the text. */
	public int end;

	/**
	 * Creates a token.
	 *
	 * @param type the kind of the token
	 * @param text its text
	 */
	public Token(TokenType type, String text)
	{
		this(type, text, -1, -1);
	}

	/**
	 * Creates a token found in a text.
	 *
	 * @param type the kind of the token
	 * @param text its text
	 * @param start the offset of its first character
	 * @param end the offset after its last character
	 */
	public Token(TokenType type, String text, int start, int end)
	{
		this.type = type;
		this.text = text;
		this.start = start;
		this.end = end;
	}

	/**
	 * Tells whether the token is the given keyword or symbol: an unquoted token whose text is
	 * the given one, ignoring case.
	 */
	public boolean matches(String value)
	{
		return !quoted && text != null && value != null && text.equalsIgnoreCase(value)
				&& type != TokenType.Str && type != TokenType.Comment;
	}

	/** Tells whether the token is the given keyword or symbol (same as matches). */
	public boolean is(String value)
	{
		return matches(value);
	}

	/** Tells whether the token marks the end of the text (or of the statement). */
	public boolean isEnd()
	{
		return type == TokenType.End || type == TokenType.Semicolon;
	}

	/** Tells whether the token is a character that starts no token. */
	public boolean isUnknown()
	{
		return type == TokenType.Unknown;
	}

	/** Tells whether the token is a variable (@name or @@name). */
	public boolean isVariable()
	{
		return type == TokenType.Variable;
	}

	/** Tells whether the token is a parameter marker (?, $n or :name). */
	public boolean isParameter()
	{
		return type == TokenType.Parameter;
	}

	/** Tells whether the token is a name: an identifier that is not a cast suffix. */
	public boolean isName()
	{
		return type == TokenType.Identifier && (quoted || !text.startsWith("::"));
	}

	/**
	 * Two tokens are equal when they have the same kind, quoting and text (the text of
	 * unquoted names compared ignoring case).
	 */
	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof Token))
			return false;
		Token that = (Token) other;
		if (type != that.type || quoted != that.quoted)
			return false;
		if (text == null || that.text == null)
			return text == that.text;
		return quoted || type == TokenType.Str ? text.equals(that.text) : text.equalsIgnoreCase(that.text);
	}

	@Override
	public int hashCode()
	{
		return type.hashCode() * 31 + (text == null ? 0 : text.toUpperCase().hashCode());
	}

	/** Returns the token as it may be written in SQL. */
	@Override
	public String toString()
	{
		if (quoted)
			return openQuote + text.replace(closeQuote, closeQuote + closeQuote) + closeQuote;
		if (type == TokenType.Str)
			return "'" + text.replace("'", "''") + "'";
		return text;
	}

	/**
	 * Splits SQL text into tokens: names (unquoted, "double quoted", [bracketed] or
	 * `backquoted`), strings ('...' with doubled quotes, E'...' with backslash escapes,
	 * $tag$...$tag$), numbers, parameters (?, $n, :name), variables (@name, @@name),
	 * parentheses, commas, dots, semicolons, operators and comments (-- and nested /* *&#47;).
	 * The last token is an End token.
	 *
	 * @param sql the text
	 * @return the tokens, comments included
	 * @throws SqlException if a string, quoted name or comment is not closed
	 */
	public static List<Token> tokenize(String sql)
	{
		List<Token> tokens = new ArrayList<Token>();
		if (sql == null)
			sql = "";
		int n = sql.length();
		int i = 0;
		while (i < n)
		{
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-')
			{
				int e = sql.indexOf('\n', i);
				e = e < 0 ? n : e;
				tokens.add(new Token(TokenType.Comment, sql.substring(i + 2, e), start, e));
				i = e;
			}
			else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*')
			{
				int depth = 0;
				int j = i;
				while (j < n)
				{
					if (sql.startsWith("/*", j))
					{
						depth++;
						j += 2;
					}
					else if (sql.startsWith("*/", j))
					{
						depth--;
						j += 2;
						if (depth == 0)
							break;
					}
					else
					{
						j++;
					}
				}
				if (depth != 0)
					throw unclosed("comment", start);
				tokens.add(new Token(TokenType.Comment, sql.substring(i + 2, j - 2), start, j));
				i = j;
			}
			else if (c == '\'')
			{
				i = readString(sql, i, false, tokens);
			}
			else if ((c == 'E' || c == 'e') && i + 1 < n && sql.charAt(i + 1) == '\'')
			{
				i = readString(sql, i + 1, true, tokens);
				tokens.get(tokens.size() - 1).start = start;
			}
			else if ((c == 'N' || c == 'n' || c == 'B' || c == 'b' || c == 'X' || c == 'x') && i + 1 < n
					&& sql.charAt(i + 1) == '\'')
			{
				i = readString(sql, i + 1, false, tokens);
				tokens.get(tokens.size() - 1).start = start;
			}
			else if (c == '"' || c == '`' || c == '[')
			{
				String close = c == '"' ? "\"" : c == '`' ? "`" : "]";
				String open = c == '"' ? "\"" : c == '`' ? "`" : "[";
				StringBuilder value = new StringBuilder();
				int j = i + 1;
				boolean closed = false;
				while (j < n)
				{
					char d = sql.charAt(j);
					if (d == close.charAt(0))
					{
						if (j + 1 < n && sql.charAt(j + 1) == d)
						{
							value.append(d);
							j += 2;
							continue;
						}
						closed = true;
						j++;
						break;
					}
					value.append(d);
					j++;
				}
				if (!closed)
					throw unclosed("quoted name", start);
				Token t = new Token(TokenType.Identifier, value.toString(), start, j);
				t.quoted = true;
				t.openQuote = open;
				t.closeQuote = close;
				tokens.add(t);
				i = j;
			}
			else if (c == '$')
			{
				int j = i + 1;
				if (j < n && Character.isDigit(sql.charAt(j)))
				{
					while (j < n && Character.isDigit(sql.charAt(j)))
						j++;
					tokens.add(new Token(TokenType.Parameter, sql.substring(i, j), start, j));
					i = j;
				}
				else
				{
					while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
						j++;
					if (j < n && sql.charAt(j) == '$')
					{
						String tag = sql.substring(i, j + 1);
						int e = sql.indexOf(tag, j + 1);
						if (e < 0)
							throw unclosed("string", start);
						tokens.add(new Token(TokenType.Str, sql.substring(j + 1, e), start, e + tag.length()));
						i = e + tag.length();
					}
					else
					{
						tokens.add(new Token(TokenType.Operator, "$", start, i + 1));
						i++;
					}
				}
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1))))
			{
				int j = i;
				while (j < n && Character.isDigit(sql.charAt(j)))
					j++;
				if (j < n && sql.charAt(j) == '.' && !(j + 1 < n && sql.charAt(j + 1) == '.'))
				{
					j++;
					while (j < n && Character.isDigit(sql.charAt(j)))
						j++;
				}
				if (j < n && (sql.charAt(j) == 'e' || sql.charAt(j) == 'E'))
				{
					int k = j + 1;
					if (k < n && (sql.charAt(k) == '+' || sql.charAt(k) == '-'))
						k++;
					if (k < n && Character.isDigit(sql.charAt(k)))
					{
						j = k;
						while (j < n && Character.isDigit(sql.charAt(j)))
							j++;
					}
				}
				tokens.add(new Token(TokenType.Number, sql.substring(i, j), start, j));
				i = j;
			}
			else if (isNameStart(c))
			{
				int j = i + 1;
				while (j < n && isNamePart(sql.charAt(j)))
					j++;
				tokens.add(new Token(TokenType.Identifier, sql.substring(i, j), start, j));
				i = j;
			}
			else if (c == ':' && i + 1 < n && sql.charAt(i + 1) == ':')
			{
				int j = i + 2;
				while (j < n && isNamePart(sql.charAt(j)))
					j++;
				tokens.add(new Token(TokenType.Identifier, sql.substring(i, j), start, j));
				i = j;
			}
			else if (c == ':' && i + 1 < n && isNameStart(sql.charAt(i + 1)))
			{
				int j = i + 1;
				while (j < n && isNamePart(sql.charAt(j)))
					j++;
				tokens.add(new Token(TokenType.Parameter, sql.substring(i, j), start, j));
				i = j;
			}
			else if (c == '@' && i + 1 < n && (sql.charAt(i + 1) == '@' || isNameStart(sql.charAt(i + 1))))
			{
				int j = i + 1;
				if (sql.charAt(j) == '@')
					j++;
				while (j < n && isNamePart(sql.charAt(j)))
					j++;
				tokens.add(new Token(TokenType.Variable, sql.substring(i, j), start, j));
				i = j;
			}
			else if (c == '?')
			{
				tokens.add(new Token(TokenType.Parameter, "?", start, i + 1));
				i++;
			}
			else if (c == '(' || c == ')' || c == ',' || c == '.' || c == ';')
			{
				TokenType type = c == '(' ? TokenType.Open : c == ')' ? TokenType.Close
						: c == ',' ? TokenType.Comma : c == '.' ? TokenType.Dot : TokenType.Semicolon;
				tokens.add(new Token(type, String.valueOf(c), start, i + 1));
				i++;
			}
			else if ("+-*/<>=~!@#%^&|:".indexOf(c) >= 0)
			{
				int j = i + 1;
				while (j < n && "+-*/<>=~!@#%^&|".indexOf(sql.charAt(j)) >= 0
						&& !sql.startsWith("--", j) && !sql.startsWith("/*", j))
					j++;
				tokens.add(new Token(TokenType.Operator, sql.substring(i, j), start, j));
				i = j;
			}
			else
			{
				tokens.add(new Token(TokenType.Unknown, String.valueOf(c), start, i + 1));
				i++;
			}
		}
		tokens.add(new Token(TokenType.End, "", n, n));
		return tokens;
	}

	private static boolean isNameStart(char c)
	{
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNamePart(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	private static int readString(String sql, int quote, boolean escapes, List<Token> tokens)
	{
		int n = sql.length();
		StringBuilder value = new StringBuilder();
		int j = quote + 1;
		while (j < n)
		{
			char d = sql.charAt(j);
			if (d == '\'')
			{
				if (j + 1 < n && sql.charAt(j + 1) == '\'')
				{
					value.append('\'');
					j += 2;
					continue;
				}
				tokens.add(new Token(TokenType.Str, value.toString(), quote, j + 1));
				return j + 1;
			}
			if (escapes && d == '\\' && j + 1 < n)
			{
				char e = sql.charAt(j + 1);
				switch (e)
				{
				case 'n': value.append('\n'); break;
				case 't': value.append('\t'); break;
				case 'r': value.append('\r'); break;
				case 'b': value.append('\b'); break;
				case 'f': value.append('\f'); break;
				default: value.append(e); break;
				}
				j += 2;
				continue;
			}
			value.append(d);
			j++;
		}
		throw unclosed("string", quote);
	}

	private static SqlException unclosed(String what, int offset)
	{
		return new SqlException("42601", "Unterminated " + what + " starting at offset " + offset + ".");
	}
}
