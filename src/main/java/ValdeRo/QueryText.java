package ValdeRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A SQL statement of the engine: its text, its kind (QueryType), the tree the parser made of it
 * (a ColumnDefault: a SelectQuery, an UpdateStatement, a parsed Statement...), and the error
 * found while parsing it, if any. The getters named after a kind of statement (getSelect,
 * getInsert, getCreateTable, ...) return the tree when the statement is of that kind, else
 * null: the statement factory picks the task that runs the statement by them.
 *
 * <p>parse and parseAll read SQL text: the text is split into statements at the semicolons,
 * each statement is classified by its first words and, for the kinds the engine works on
 * (SELECT, UPDATE, DELETE, INSERT, DDL on tables), the parts it needs are read: the tables and
 * joins, the select list, the WHERE, GROUP BY, HAVING and ORDER BY clauses, the row limit. The
 * expressions are kept as the text they were written with. A parsed statement writes back its
 * original text unless its tree was changed.
 */
public class QueryText implements Cloneable
{
	/** The error found while parsing the statement, or null. */
	public SqlException error;

	/** The text of the statement, or null when it is made from a tree. */
	protected String text;

	/** The kind of the statement. */
	protected QueryType type = QueryType.UNKNOWN;

	/** The tree of the statement, or null. */
	protected ColumnDefault statement;

	/** The dialect that parsed the statement, or null. */
	protected SqlTextVisitor dialect;

	/** The first words of the statement, in upper case (up to 6). */
	protected List<String> keywords = new ArrayList<String>();

	private boolean selectInto;
	private int commandType = 1;
	private Object modifier;
	private Object range;
	private Object entry;
	private Object result;

	/**
	 * Creates a statement of a text and a tree.
	 *
	 * @param text the text, or null to write it from the tree
	 * @param statement the tree, or null
	 * @param type the kind of the statement
	 */
	public QueryText(String text, ColumnDefault statement, StatementType type)
	{
		this.text = text;
		this.statement = statement;
		this.type = type instanceof QueryType ? (QueryType) type : kindOf(statement);
		if (text != null)
		{
			try
			{
				this.keywords = leadingWords(significant(Token.tokenize(text)));
			}
			catch (SqlException e)
			{
				// the keywords stay empty; the text is kept as it is
			}
		}
	}

	/**
	 * Creates a statement of a tree; its text is written from the tree.
	 *
	 * @param statement the tree
	 */
	public QueryText(ColumnDefault statement)
	{
		this(null, statement, kindOf(statement));
	}

	/**
	 * Creates a copy of a statement, run as the given command type (1 a statement, 4 a stored
	 * procedure call).
	 */
	public QueryText(QueryText query, int commandType)
	{
		copyFrom(query);
		this.commandType = commandType;
	}

	/** Creates an empty statement, to be read by read(). */
	protected QueryText()
	{
	}

	/** Takes the parts of another statement. */
	protected void copyFrom(QueryText source)
	{
		if (source == null)
			return;
		this.error = source.error;
		this.text = source.text;
		this.type = source.type;
		this.statement = source.statement;
		this.dialect = source.dialect;
		this.keywords = new ArrayList<String>(source.keywords);
		this.selectInto = source.selectInto;
		this.commandType = source.commandType;
		this.modifier = source.modifier;
		this.range = source.range;
		this.entry = source.entry;
		this.result = source.result;
	}

	/** Returns the kind of a tree. */
	static QueryType kindOf(ColumnDefault statement)
	{
		if (statement instanceof Statement)
			return ((Statement) statement).getKind();
		if (statement instanceof QueryNode)
			return QueryType.SELECT;
		return statement == null ? QueryType.UNKNOWN : QueryType.OTHERS;
	}

	// ------------------------------------------------------------------ parsing

	/** Parses a statement of standard SQL. */
	public static QueryText parse(String sql)
	{
		return parse(sql, null);
	}

	/**
	 * Parses a statement; an error found is kept in the statement (getError), not thrown.
	 *
	 * @param sql the text of the statement (a final semicolon is dropped)
	 * @param dialect the dialect that reads the statements that only it knows, or null
	 */
	public static QueryText parse(String sql, SqlTextVisitor dialect)
	{
		QueryText q = new QueryText();
		q.read(sql, dialect);
		return q;
	}

	/** Parses a statement of standard SQL (same as parse). */
	public static QueryText of(String sql)
	{
		return parse(sql);
	}

	/** Parses a statement of standard SQL (same as parse). */
	public static QueryText fromSql(String sql)
	{
		return parse(sql);
	}

	/**
	 * Parses the statements of a text, separated by semicolons (those in strings, quoted
	 * names, comments and parentheses do not separate).
	 *
	 * @param sql the text
	 * @param dialect the dialect, or null
	 * @return the statements, none for a text without any
	 */
	public static QueryText[] parseAll(String sql, SqlTextVisitor dialect)
	{
		List<String> parts;
		try
		{
			parts = splitText(sql);
		}
		catch (SqlException e)
		{
			QueryText q = new QueryText(sql, null, QueryType.UNPARSED);
			q.error = e;
			return new QueryText[] {q};
		}
		QueryText[] result = new QueryText[parts.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = parse(parts.get(i), dialect);
		}
		return result;
	}

	/** Parses the statements of a text of standard SQL (same as parseAll). */
	public static QueryText[] split(String sql)
	{
		return parseAll(sql, null);
	}

	/** Parses the text of the statement again and returns its query tree, or null. */
	public QueryNode parse()
	{
		return parse(getText(), dialect).getNode();
	}

	/**
	 * Splits a text into the texts of its statements.
	 *
	 * @throws SqlException if a string, quoted name or comment is not closed
	 */
	static List<String> splitText(String sql)
	{
		List<String> parts = new ArrayList<String>();
		if (sql == null)
			return parts;
		List<Token> tokens = Token.tokenize(sql);
		int depth = 0;
		int start = 0;
		boolean content = false;
		for (Token t : tokens)
		{
			if (t.type == TokenType.Open)
				depth++;
			else if (t.type == TokenType.Close && depth > 0)
				depth--;
			if ((t.type == TokenType.Semicolon && depth == 0) || t.type == TokenType.End)
			{
				if (content)
					parts.add(sql.substring(start, t.start).trim());
				start = t.end;
				content = false;
			}
			else if (t.type != TokenType.Comment)
			{
				content = true;
			}
		}
		return parts;
	}

	/**
	 * Reads a statement into this one: its kind, its tree, or the error found.
	 *
	 * @param sql the text
	 * @param dialect the dialect, or null
	 */
	protected void read(String sql, SqlTextVisitor dialect)
	{
		this.dialect = dialect;
		this.text = sql == null ? "" : sql.trim();
		List<Token> tokens;
		try
		{
			this.text = translateEscapes(this.text);
			tokens = significant(Token.tokenize(this.text));
			while (tokens.size() > 1 && tokens.get(tokens.size() - 2).type == TokenType.Semicolon)
			{
				Token semicolon = tokens.remove(tokens.size() - 2);
				this.text = this.text.substring(0, semicolon.start).trim();
			}
		}
		catch (SqlException e)
		{
			this.type = QueryType.UNPARSED;
			this.error = e;
			return;
		}
		keywords = leadingWords(tokens);
		type = classify(tokens);
		try
		{
			if (dialect != null)
			{
				ColumnDefault own = dialect.visitStatement(new TokenStream(this.text));
				if (own != null)
				{
					statement = own;
					return;
				}
			}
			statement = new Parser(this.text, tokens, dialect).build(this);
		}
		catch (SqlException e)
		{
			error = e;
		}
		catch (Exception e)
		{
			error = new SqlException("42601", e.getMessage() == null ? e.toString() : e.getMessage(), e);
		}
	}

	/**
	 * Translates the JDBC escapes of a text into SQL: {fn f(...)} into the function call,
	 * {d '...'}, {t '...'} and {ts '...'} into DATE, TIME and TIMESTAMP literals, {oj ...}
	 * into the outer join, {escape '...'} into ESCAPE '...' and {limit ...} into LIMIT ....
	 * The procedure call escapes become the statements that PostgreSQL runs: {call p(...)} a
	 * CALL p(...), {? = call f(...)} a SELECT * FROM f(...) AS result, whose one row holds the
	 * return value (also without the braces, as the factory passes a procedure call text).
	 *
	 * @throws SqlException if a string, quoted name or comment is not closed
	 */
	static String translateEscapes(String sql)
	{
		if (sql == null)
			return sql;
		java.util.regex.Matcher bare = RESULT_CALL.matcher(sql);
		if (bare.lookingAt())
			return callText(translateEscapes(sql.substring(bare.end()).trim()), true);
		if (sql.indexOf('{') < 0)
			return sql;
		List<Token> tokens = Token.tokenize(sql);
		StringBuilder sb = new StringBuilder(sql.length());
		int last = 0;
		for (int i = 0; i < tokens.size(); i++)
		{
			Token open = tokens.get(i);
			if (open.type != TokenType.Unknown || !open.text.equals("{") || i + 1 >= tokens.size())
				continue;
			Token word = tokens.get(i + 1);
			boolean result = false;
			if (word.type == TokenType.Parameter && word.text.equals("?") && i + 3 < tokens.size()
				&& tokens.get(i + 2).text.equals("=") && !tokens.get(i + 3).quoted
				&& tokens.get(i + 3).text.equalsIgnoreCase("call"))
			{
				result = true;
				word = tokens.get(i + 3);
			}
			String w = word.type == TokenType.Identifier && !word.quoted ? word.text.toLowerCase(Locale.ROOT) : "";
			String prefix;
			if (w.equals("call"))
				prefix = "";
			else if (w.equals("fn") || w.equals("oj"))
				prefix = "";
			else if (w.equals("d"))
				prefix = "DATE ";
			else if (w.equals("t"))
				prefix = "TIME ";
			else if (w.equals("ts"))
				prefix = "TIMESTAMP ";
			else if (w.equals("escape"))
				prefix = "ESCAPE ";
			else if (w.equals("limit"))
				prefix = "LIMIT ";
			else
				continue;
			int depth = 0;
			int close = -1;
			for (int j = i; j < tokens.size() && close < 0; j++)
			{
				Token t = tokens.get(j);
				if (t.type == TokenType.Unknown && t.text.equals("{"))
					depth++;
				else if (t.type == TokenType.Unknown && t.text.equals("}") && --depth == 0)
					close = j;
			}
			if (close < 0)
				throw new SqlException("42601", "The JDBC escape at offset " + open.start + " is not closed.");
			String inner = translateEscapes(sql.substring(word.end, tokens.get(close).start).trim());
			if (w.equals("fn"))
				inner = functionName(inner);
			else if (w.equals("call"))
				inner = callText(inner, result);
			sb.append(sql, last, open.start).append(prefix).append(inner);
			last = tokens.get(close).end;
			i = close;
		}
		return sb.append(sql, last, sql.length()).toString();
	}

	/** The start of a procedure call with a return value given without the braces: "? = call". */
	private static final java.util.regex.Pattern RESULT_CALL =
		java.util.regex.Pattern.compile("\\?\\s*=\\s*call\\b", java.util.regex.Pattern.CASE_INSENSITIVE);

	/**
	 * Writes a JDBC procedure call as PostgreSQL runs it: CALL p(...), or, when the call has a
	 * return value, SELECT * FROM f(...) AS result. A name without arguments gets "()".
	 *
	 * @param call the name and arguments that follow the word "call"
	 * @param result whether the call returns a value ({? = call ...})
	 */
	private static String callText(String call, boolean result)
	{
		String c = call.trim();
		if (c.indexOf('(') < 0)
			c = c + "()";
		return result ? "SELECT * FROM " + c + " AS result" : "CALL " + c;
	}

	/** Renames the JDBC escape functions that PostgreSQL names otherwise. */
	private static String functionName(String call)
	{
		int paren = call.indexOf('(');
		if (paren < 0)
			return call;
		String name = call.substring(0, paren).trim().toLowerCase(Locale.ROOT);
		String rest = call.substring(paren);
		if (name.equals("ucase"))
			return "upper" + rest;
		if (name.equals("lcase"))
			return "lower" + rest;
		if (name.equals("ifnull"))
			return "coalesce" + rest;
		if (name.equals("curdate") && rest.replace(" ", "").equals("()"))
			return "current_date";
		if (name.equals("curtime") && rest.replace(" ", "").equals("()"))
			return "current_time";
		if (name.equals("database") && rest.replace(" ", "").equals("()"))
			return "current_database()";
		if (name.equals("user") && rest.replace(" ", "").equals("()"))
			return "user";
		return call;
	}

	/** Returns the tokens of a list that are not comments. */
	static List<Token> significant(List<Token> tokens)
	{
		List<Token> result = new ArrayList<Token>(tokens.size());
		for (Token t : tokens)
		{
			if (t.type != TokenType.Comment)
				result.add(t);
		}
		return result;
	}

	private static List<String> leadingWords(List<Token> tokens)
	{
		List<String> words = new ArrayList<String>();
		for (Token t : tokens)
		{
			if (words.size() == 6 || t.type == TokenType.End)
				break;
			words.add(t.quoted ? "\"" + t.text + "\"" : t.text.toUpperCase(Locale.ROOT));
		}
		return words;
	}

	private boolean starts(String... words)
	{
		if (keywords.size() < words.length)
			return false;
		for (int i = 0; i < words.length; i++)
		{
			if (!keywords.get(i).equals(words[i]))
				return false;
		}
		return true;
	}

	private String word(int index)
	{
		return index < keywords.size() ? keywords.get(index) : "";
	}

	/** Returns the kind of object a CREATE, DROP or ALTER works on (TABLE, VIEW, INDEX, ...). */
	private String objectWord()
	{
		int i = 1;
		while (i < keywords.size())
		{
			String w = keywords.get(i);
			if (w.equals("OR") || w.equals("REPLACE") || w.equals("GLOBAL") || w.equals("TEMP")
					|| w.equals("TEMPORARY") || w.equals("UNLOGGED") || w.equals("UNIQUE")
					|| w.equals("MATERIALIZED") || w.equals("RECURSIVE") || w.equals("FOREIGN")
					|| (w.equals("LOCAL") && !word(i + 1).equals("VIEW")))
			{
				i++;
				continue;
			}
			return w;
		}
		return "";
	}

	/** Classifies a statement by its first words. */
	private static QueryType classify(List<Token> tokens)
	{
		if (tokens.isEmpty() || tokens.get(0).type == TokenType.End)
			return QueryType.UNKNOWN;
		Token first = tokens.get(0);
		if (first.type == TokenType.Open)
			return QueryType.SELECT;
		if (first.type == TokenType.Unknown && first.text.equals("{"))
			return QueryType.CALL;
		if (first.type != TokenType.Identifier || first.quoted)
			return QueryType.UNKNOWN;
		String w = first.text.toUpperCase(Locale.ROOT);
		String w2 = tokens.size() > 1 ? tokens.get(1).text.toUpperCase(Locale.ROOT) : "";
		if (w.equals("WITH"))
		{
			int depth = 0;
			for (int i = 1; i < tokens.size(); i++)
			{
				Token t = tokens.get(i);
				if (t.type == TokenType.Open)
					depth++;
				else if (t.type == TokenType.Close)
					depth--;
				else if (depth == 0 && !t.quoted && t.type == TokenType.Identifier)
				{
					String k = t.text.toUpperCase(Locale.ROOT);
					if (k.equals("SELECT") || k.equals("VALUES") || k.equals("TABLE"))
						return QueryType.SELECT;
					if (k.equals("INSERT") || k.equals("UPDATE") || k.equals("DELETE") || k.equals("MERGE"))
						return classify(tokens.subList(i, tokens.size()));
				}
			}
			return QueryType.SELECT;
		}
		if (w.equals("SELECT"))
		{
			boolean variables = true;
			int i = 1;
			for (; i < tokens.size(); i++)
			{
				Token t = tokens.get(i);
				if (t.type == TokenType.End)
					break;
				if (t.type != TokenType.Variable && t.type != TokenType.Comma)
				{
					variables = false;
					break;
				}
			}
			return variables && i > 1 ? QueryType.SELECT_VARIABLE : QueryType.SELECT;
		}
		if (w.equals("VALUES") || w.equals("TABLE"))
			return QueryType.SELECT;
		if (w.equals("INSERT"))
			return containsAtTop(tokens, "ON", "CONFLICT") ? QueryType.UPSERT : QueryType.INSERT;
		if (w.equals("UPSERT") || w.equals("MERGE") || w.equals("REPLACE"))
			return QueryType.UPSERT;
		if (w.equals("UPDATE"))
			return QueryType.UPDATE;
		if (w.equals("DELETE"))
			return QueryType.DELETE;
		if (w.equals("CALL"))
			return QueryType.CALL;
		if (w.equals("EXEC"))
			return QueryType.EXEC;
		if (w.equals("COPY"))
			return containsAtTop(tokens, "FROM") ? QueryType.COPYFROM : QueryType.OTHERS;
		if (w.equals("CREATE"))
		{
			for (int i = 1; i < tokens.size(); i++)
			{
				String k = tokens.get(i).text.toUpperCase(Locale.ROOT);
				if (k.equals("TABLE"))
					return QueryType.CREATE_TABLE;
				if (k.equals("DATABASE") || k.equals("SCHEMA"))
					return QueryType.CREATE_DATABASE;
				if (k.equals("USER") || k.equals("ROLE"))
					return QueryType.CREATE_USER;
				if (!(k.equals("OR") || k.equals("REPLACE") || k.equals("GLOBAL") || k.equals("LOCAL")
						|| k.equals("TEMP") || k.equals("TEMPORARY") || k.equals("UNLOGGED")))
					break;
			}
			return QueryType.CREATE;
		}
		if (w.equals("ALTER"))
			return QueryType.ALTER;
		if (w.equals("DROP"))
			return QueryType.DROP;
		if (w.equals("GRANT"))
			return QueryType.GRANT;
		if (w.equals("REVOKE"))
			return QueryType.REVOKE;
		if (w.equals("SET"))
			return QueryType.SET;
		if (w.equals("USE"))
			return QueryType.USE;
		if (w.equals("SHOW"))
		{
			if (w2.equals("TABLES"))
				return QueryType.SHOW_TABLES;
			if (w2.equals("COLUMNS") || w2.equals("FIELDS"))
				return QueryType.SHOW_COLUMNS;
			return QueryType.SHOW_OTHERS;
		}
		if (w.equals("DESCRIBE") || w.equals("DESC"))
			return QueryType.DESCRIBE;
		if (w.equals("CACHE"))
			return QueryType.CACHE;
		return QueryType.OTHERS;
	}

	/** Tells whether the given words follow each other outside parentheses. */
	private static boolean containsAtTop(List<Token> tokens, String... words)
	{
		int depth = 0;
		for (int i = 0; i < tokens.size(); i++)
		{
			Token t = tokens.get(i);
			if (t.type == TokenType.Open)
				depth++;
			else if (t.type == TokenType.Close)
				depth--;
			else if (depth == 0 && t.matches(words[0]))
			{
				boolean all = true;
				for (int j = 1; j < words.length; j++)
				{
					all &= i + j < tokens.size() && tokens.get(i + j).matches(words[j]);
				}
				if (all)
					return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ text, kind, error

	/** Returns the text of the statement (written from its tree when it was made from one). */
	public String getText()
	{
		if (text != null)
			return text;
		if (statement == null)
			return "";
		try
		{
			return Query.create(dialect).format(statement);
		}
		catch (Exception e)
		{
			return statement instanceof Expression ? ((Expression) statement).toSql() : "";
		}
	}

	/** Returns the text of the statement (same as getText). */
	public String getSql()
	{
		return getText();
	}

	/** Returns the kind of the statement. */
	public QueryType getType()
	{
		return type;
	}

	/** Returns the kind of the statement (same as getType). */
	public QueryType getKind()
	{
		return type;
	}

	/** Returns the kind of the statement (same as getType). */
	public QueryType getStatementType()
	{
		return type;
	}

	/** Returns the error found while parsing the statement, or null. */
	public SqlException getError()
	{
		return error;
	}

	/** Sets the error found in the statement. */
	public void setError(SqlException error)
	{
		this.error = error;
	}

	/** Returns the command type the statement is run as (1 a statement, 4 a stored procedure call). */
	public int getCommandType()
	{
		return commandType;
	}

	/**
	 * Returns the tree of the statement, or null; each caller takes it as the kind of statement
	 * it expects.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ColumnDefault> T getStatement()
	{
		return (T) statement;
	}

	/** Returns the tree of the statement (same as getStatement): its table, condition... */
	public ColumnDefault getQuerySpec()
	{
		return statement;
	}

	/** Returns the USING clause of a DELETE (DELETE FROM t USING u WHERE ...), or null. */
	public UsingClause getUsing()
	{
		return statement instanceof Statement ? ((Statement) statement).getUsing() : null;
	}

	/** Returns the query tree of the statement (when its tree is a query node), or null. */
	@SuppressWarnings("unchecked")
	public <T extends QueryNode> T getNode()
	{
		return statement instanceof QueryNode ? (T) statement : null;
	}

	/** Returns the query tree of the statement (same as getNode). */
	public <T extends QueryNode> T getRoot()
	{
		return getNode();
	}

	/** Returns the WHERE condition of the statement, or null. */
	public AbstractStatement getCondition()
	{
		QueryNode node = getNode();
		return node == null ? null : node.getCondition();
	}

	/** Returns the table the statement works on, or null. */
	public TableName getTable()
	{
		return statement == null ? null : statement.getTable();
	}

	/**
	 * Returns the source of the rows of the statement: the query node that reads them (the
	 * statement of a query with a FROM clause), or null.
	 */
	public Node getFrom()
	{
		QueryNode node = getNode();
		return node != null && node.getTable() != null ? node : null;
	}

	/** Returns the source of the rows of the statement (its tree), or null. */
	@SuppressWarnings("unchecked")
	public <T> T getDataSource()
	{
		return (T) statement;
	}

	/** Returns the source of the rows of the statement (its tree), or null. */
	public <T> T getSource()
	{
		return getDataSource();
	}

	/** Returns the modifier given to the statement (as a query option), or null. */
	@SuppressWarnings("unchecked")
	public <T> T getModifier()
	{
		return (T) modifier;
	}

	/** Sets the modifier of the statement. */
	public void setModifier(Object modifier)
	{
		this.modifier = modifier;
	}

	/** Returns the range of rows the statement is limited to, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getRange()
	{
		return (T) range;
	}

	/** Sets the range of rows the statement is limited to. */
	public void setRange(Object range)
	{
		this.range = range;
	}

	/** Returns the entry of the statement in the list of statements the engine knows, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getEntry()
	{
		return (T) entry;
	}

	/** Sets the entry of the statement. */
	public void setEntry(Object entry)
	{
		this.entry = entry;
	}

	/** Returns what running the statement gave (as the rows of a resolved sub-query), or null. */
	@SuppressWarnings("unchecked")
	public <T> T getResult()
	{
		return (T) result;
	}

	/** Sets what running the statement gave. */
	public void setResult(Object result)
	{
		this.result = result;
	}

	// ------------------------------------------------------------------ kinds

	private <T> T when(boolean condition)
	{
		@SuppressWarnings("unchecked")
		T t = condition ? (T) statement : null;
		return t;
	}

	private <T> T when(boolean condition, Class<?> kind)
	{
		return when(condition && kind.isInstance(statement));
	}

	/**
	 * Returns the query (SELECT) when the statement is one, else null; the caller takes it as
	 * the name of the select node it knows (SelectQuery, SelectStatement, SelectNode).
	 */
	public <T extends SelectNode> T getSelect()
	{
		ColumnDefault first = statement;
		while (first instanceof SetOperation)
			first = ((SetOperation) first).getLeft();
		@SuppressWarnings("unchecked")
		T select = (type == QueryType.SELECT || type == QueryType.SELECT_VARIABLE) && !selectInto
				&& first instanceof SelectNode ? (T) first : null;
		return select;
	}

	/** Returns the select list of the query when the statement is one, else null. */
	public <T extends SelectNode> T getSelectList()
	{
		return getSelect();
	}

	/** Returns the statement when it is a SELECT ... INTO, else null. */
	public <T> T getSelectInto()
	{
		return when(type == QueryType.SELECT && selectInto);
	}

	/** Marks the statement as a SELECT ... INTO. */
	void setSelectInto(boolean selectInto)
	{
		this.selectInto = selectInto;
	}

	/** Returns the statement when it is an INSERT (or an upsert), else null. */
	public <T extends QueryNode> T getInsert()
	{
		return when(type == QueryType.INSERT || type == QueryType.UPSERT, ValuesNode.class);
	}

	/** Returns the statement when it is an upsert, else null. */
	public <T> T getUpsert()
	{
		return when(type == QueryType.UPSERT, ValuesNode.class);
	}

	/** Returns the VALUES (or the query) that an INSERT adds, when the statement is an INSERT, else null. */
	public <T extends ValuesNode> T getValues()
	{
		return when(type == QueryType.INSERT || type == QueryType.UPSERT, ValuesNode.class);
	}

	/**
	 * Resolves the parts of a parsed query that later steps need named (see QueryResolver).
	 *
	 * @param query the query
	 * @param connection the connection it runs on
	 * @param options the options of the run
	 */
	public static void resolve(QueryText query, ConnectionProperties connection, Options options) throws Exception
	{
		QueryResolver.resolve(query, connection, options);
	}

	/** Returns the statement when it is an UPDATE, else null. */
	public UpdateStatement getUpdate()
	{
		return when(type == QueryType.UPDATE, UpdateStatement.class);
	}

	/** Returns the statement when it is a DELETE, else null. */
	public <T> T getDelete()
	{
		return when(type == QueryType.DELETE);
	}

	/**
	 * Returns the statement when it is a DELETE, else null, as a DeleteStatement2: its table and
	 * its WHERE condition.
	 */
	public DeleteStatement2 getDeleteStatement()
	{
		if (type != QueryType.DELETE || statement == null)
			return null;
		if (statement instanceof DeleteStatement2)
			return (DeleteStatement2) statement;
		QueryNode node = getNode();
		DeleteStatement2 delete = new DeleteStatement2(node == null ? null : node.getEscaper());
		delete.setTable(statement.getTable());
		if (node != null)
			delete.setCondition(node.getCondition());
		return delete;
	}

	/** Returns the statement when it is a CREATE TABLE, else null. */
	public <T> T getCreateTable()
	{
		return when(type == QueryType.CREATE_TABLE);
	}

	/** Returns what a CREATE TABLE says (its table, columns, IF NOT EXISTS), else null. */
	public TableCreateInfo getTableCreate()
	{
		return type == QueryType.CREATE_TABLE && statement instanceof Statement ? new TableCreateInfo((Statement) statement) : null;
	}

	/** Returns the statement when it is a DROP TABLE (or DROP VIEW, a table of the server too), else null. */
	public <T> T getDropTable()
	{
		return when(type == QueryType.DROP && (objectWord().equals("TABLE") || objectWord().equals("VIEW")));
	}

	/** Returns what a DROP TABLE says (its table, IF EXISTS), else null. */
	public DropTableAction getTableDrop()
	{
		return getDropTable() instanceof Statement ? new DropTableAction((Statement) statement) : null;
	}

	/** Returns the statement when it is an ALTER TABLE, else null. */
	public <T> T getAlterTable()
	{
		return when(type == QueryType.ALTER && objectWord().equals("TABLE"));
	}

	/** Returns what an ALTER TABLE says (its table, IF EXISTS, its action), else null. */
	public AlterTableInfo getTableAlter()
	{
		return getAlterTable() instanceof Statement ? new AlterTableInfo((Statement) statement) : null;
	}

	/** Returns the statement when it is a CREATE SCHEMA (or DATABASE), else null. */
	public <T> T getCreateSchema()
	{
		return when(type == QueryType.CREATE_DATABASE);
	}

	/** Returns the statement when it is a DROP SCHEMA (or DATABASE), else null. */
	public <T> T getDropSchema()
	{
		String o = objectWord();
		return when(type == QueryType.DROP && (o.equals("SCHEMA") || o.equals("DATABASE")));
	}

	/** Returns the statement when it is a CREATE INDEX, else null. */
	public <T> T getCreateIndex()
	{
		return when(type == QueryType.CREATE && objectWord().equals("INDEX"));
	}

	/**
	 * Returns the statement when it is a CREATE VIEW (of any kind: LOCAL, TEMP, MATERIALIZED...;
	 * see Statement.getViewType), else null.
	 */
	public Statement getCreateView()
	{
		return when(type == QueryType.CREATE && isView(), Statement.class);
	}

	/** Tells whether the object a CREATE or DROP works on is a view (of any kind). */
	private boolean isView()
	{
		return objectWord().equals("VIEW") || objectWord().equals("LOCAL");
	}

	/** Returns the statement when it is a CREATE LOCAL VIEW, else null. */
	public <T> T getCreateLocalView()
	{
		return when(type == QueryType.CREATE && objectWord().equals("LOCAL"));
	}

	/** Returns the statement when it is a DROP LOCAL VIEW, else null. */
	public <T> T getDropLocalView()
	{
		return when(type == QueryType.DROP && objectWord().equals("LOCAL"));
	}

	/** Returns the statement when it is a TRUNCATE, else null. */
	public <T> T getTruncate()
	{
		return when(starts("TRUNCATE"));
	}

	/** Returns the statement when it is a SHOW, else null. */
	public <T> T getShow()
	{
		return when(type == QueryType.SHOW_TABLES || type == QueryType.SHOW_COLUMNS || type == QueryType.SHOW_OTHERS);
	}

	/** Returns the statement when it is a USE (of a database), else null. */
	public <T> T getUseDatabase()
	{
		return when(type == QueryType.USE);
	}

	/** Returns the statement when it is a SET DATABASE (or SET CATALOG), else null. */
	public <T> T getSetDatabase()
	{
		return when(starts("SET", "DATABASE") || starts("SET", "CATALOG"));
	}

	/** Returns the statement when it is a RENAME TABLE, else null. */
	public <T> T getRename()
	{
		return when(starts("RENAME"));
	}

	/** Returns the statement when it is a LOCK TABLES, else null. */
	public <T> T getLockTables()
	{
		return when(starts("LOCK", "TABLES") || starts("UNLOCK", "TABLES"));
	}

	/** Returns the statement when it is a DDL statement run under a condition (IF ...), else null. */
	public <T> T getConditionalDdl()
	{
		return when(starts("IF"));
	}

	/** Returns the statement when it is an update gram (UPDATEGRAM ...), else null. */
	public <T> T getUpdateGram()
	{
		return when(starts("UPDATEGRAM"));
	}

	/** Returns the statement when it is a LOAD MEMORY, else null. */
	public <T> T getLoadMemory()
	{
		return when(starts("LOAD", "MEMORY"));
	}

	/** Returns the statement when it is a CACHE of a table or query, else null. */
	public <T> T getCache()
	{
		return when(type == QueryType.CACHE && !isCacheFunction());
	}

	/**
	 * Returns the statement when it is a CACHE of a function call (CACHE f(...)) or a CHECKCACHE,
	 * the two that CacheTask runs, else null.
	 */
	public <T> T getCacheFunction()
	{
		if (statement instanceof CheckCacheStatement)
			return when(true);
		return when(type == QueryType.CACHE && isCacheFunction());
	}

	/** Returns the CACHE statement's tree when the statement is one, else null. */
	public CacheQuery getCacheQuery()
	{
		return statement instanceof CacheQuery ? (CacheQuery) statement : null;
	}

	private boolean isCacheFunction()
	{
		return word(2).equals("(") && !word(1).equals("(");
	}

	/** Returns the statement when it is a PREPARE TABLE, else null. */
	public <T> T getPrepareTable()
	{
		return when(starts("PREPARE", "TABLE"));
	}

	/** Returns the statement when it is an EXPLAIN, else null. */
	public <T> T getExplain()
	{
		return when(starts("EXPLAIN"));
	}

	/**
	 * Returns the statement when the engine lets it pass without running it (a statement of no
	 * kind it knows, or a SET of a session setting it does not keep), else null.
	 */
	public <T> T getIgnored()
	{
		return when(type == QueryType.OTHERS && !starts("TRUNCATE") && !starts("EXPLAIN") && !starts("RENAME")
				&& !starts("LOCK", "TABLES") && !starts("UNLOCK", "TABLES") && !starts("IF")
				&& !starts("UPDATEGRAM") && !starts("LOAD", "MEMORY") && !starts("PREPARE", "TABLE")
				&& !starts("COPY"));
	}

	/** Tells whether the statement calls a stored procedure (CALL, EXEC, or given as one). */
	public boolean isProcedureCall()
	{
		return type == QueryType.CALL || type == QueryType.EXEC || type == QueryType.SP;
	}

	/** Returns the statement when it calls a stored procedure, else null. */
	public <T> T getProcedureCall()
	{
		return when(isProcedureCall());
	}

	/** Returns the statement when it is a SELECT of a function call alone (SELECT f(...)), else null. */
	public <T> T getFunctionCall()
	{
		SelectNode select = getSelect();
		return when(select != null && select.getTable() == null && select.getColumns() != null
				&& select.getColumns().size() == 1 && word(2).equals("("));
	}

	/**
	 * Tells whether the statement was given as a stored procedure call (the command type or
	 * the kind of the statement).
	 */
	public Boolean getFlag()
	{
		return Boolean.valueOf(commandType == 4 || isProcedureCall());
	}

	/** Returns a copy of the statement; the tree is copied too. */
	@Override
	public Object clone()
	{
		try
		{
			QueryText copy = (QueryText) super.clone();
			copy.keywords = new ArrayList<String>(keywords);
			if (statement != null)
				copy.statement = (ColumnDefault) statement.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Returns the text of the statement. */
	@Override
	public String toString()
	{
		return getText();
	}

	// ------------------------------------------------------------------ parsed statements

	/**
	 * A statement read from text: its kind, its first word (its name, as BEGIN or SET), its text
	 * and tokens, and the table it works on. It writes back its text.
	 */
	public static class Statement extends QueryNode
	{
		private QueryType kind;
		private String source;
		private List<Token> tokens;
		private UsingClause using;
		private String owner;
		private final java.util.Hashtable<String, String> options = new java.util.Hashtable<String, String>();

		/**
		 * Creates a statement.
		 *
		 * @param kind the kind of the statement
		 * @param source the text of the statement, or null for one made by the engine
		 * @param tokens the tokens of the text (without comments), or null
		 * @param escaper the dialect that parsed the statement, or null
		 */
		public Statement(QueryType kind, String source, List<Token> tokens, SqlEscaper escaper)
		{
			super(escaper);
			this.kind = kind == null ? QueryType.UNKNOWN : kind;
			this.source = source;
			this.tokens = tokens == null ? new ArrayList<Token>() : tokens;
			if (!this.tokens.isEmpty() && this.tokens.get(0).type == TokenType.Identifier)
				setName(this.tokens.get(0).text.toUpperCase(Locale.ROOT));
		}

		/** Returns the kind of the statement. */
		public QueryType getKind()
		{
			return kind;
		}

		/**
		 * Returns the kind of view a CREATE ... VIEW makes: the words between CREATE (and OR
		 * REPLACE) and VIEW with VIEW, as VIEW, LOCAL VIEW, TEMP VIEW or MATERIALIZED VIEW; null
		 * for another statement.
		 */
		public String getViewType()
		{
			StringBuilder words = new StringBuilder();
			for (int i = 1; i < tokens.size() && tokens.get(0).matches("CREATE"); i++)
			{
				Token t = tokens.get(i);
				if (t.type != TokenType.Identifier || t.quoted)
					return null;
				String w = t.text.toUpperCase(Locale.ROOT);
				if (w.equals("OR") || w.equals("REPLACE"))
					continue;
				words.append(words.length() == 0 ? "" : " ").append(w);
				if (w.equals("VIEW"))
					return words.toString();
			}
			return null;
		}

		/** Returns the owner a schema command names (AUTHORIZATION), or null. */
		public String getOwner()
		{
			return owner;
		}

		/** Sets the owner a schema command names. */
		public void setOwner(String owner)
		{
			this.owner = owner;
		}

		/** Returns the options of a schema command (IF [NOT] EXISTS, CASCADE, RESTRICT), each set to true. */
		public java.util.Hashtable<String, String> getOptions()
		{
			return options;
		}

		/** Returns the USING clause of a DELETE, or null. */
		public UsingClause getUsing()
		{
			return using;
		}

		/** Sets the USING clause of a DELETE. */
		public void setUsing(UsingClause using)
		{
			this.using = using;
		}

		/**
		 * Returns the query whose rows an INSERT adds (INSERT INTO t [(columns)] SELECT ...,
		 * up to its ON CONFLICT or RETURNING), or null for an INSERT of VALUES or another statement.
		 */
		@Override
		public QueryNode getBatch()
		{
			if ((kind != QueryType.INSERT && kind != QueryType.UPSERT) || source == null)
				return null;
			int i = 0;
			while (i < tokens.size() && !tokens.get(i).matches("INTO"))
				i++;
			i++;
			while (i < tokens.size() && (tokens.get(i).isName() || tokens.get(i).type == TokenType.Dot))
				i++;
			if (i < tokens.size() && tokens.get(i).type == TokenType.Open && !(i + 1 < tokens.size()
					&& (tokens.get(i + 1).matches("SELECT") || tokens.get(i + 1).matches("WITH"))))
			{
				for (int depth = 0; i < tokens.size(); i++)
				{
					if (tokens.get(i).type == TokenType.Open)
						depth++;
					else if (tokens.get(i).type == TokenType.Close && --depth == 0)
						break;
				}
				i++;
			}
			if (i >= tokens.size() || !(tokens.get(i).matches("SELECT") || tokens.get(i).matches("WITH")
					|| tokens.get(i).type == TokenType.Open))
				return null;
			int end = tokens.size();
			for (int j = i, depth = 0; j < tokens.size(); j++)
			{
				Token t = tokens.get(j);
				if (t.type == TokenType.Open)
					depth++;
				else if (t.type == TokenType.Close)
					depth--;
				else if (depth == 0 && (t.type == TokenType.Semicolon || t.type == TokenType.End
						|| t.matches("RETURNING") || (t.matches("ON") && j + 1 < tokens.size() && tokens.get(j + 1).matches("CONFLICT"))))
				{
					end = j;
					break;
				}
			}
			int stop = end < tokens.size() ? tokens.get(end).start : source.length();
			QueryNode query = QueryText.parse(source.substring(tokens.get(i).start, Math.max(tokens.get(i).start, stop)).trim()).getNode();
			return query;
		}

		/** Returns the text the statement was read from, or null. */
		String sourceText()
		{
			return source;
		}

		/** Returns the tokens of the text the statement was read from. */
		public List<Token> getTokens()
		{
			return tokens;
		}

		/** Sets the text and tokens the statement was read from. */
		void setSourceText(String source, List<Token> tokens)
		{
			this.source = source;
			this.tokens = tokens == null ? new ArrayList<Token>() : tokens;
			if (super.getName() == null && !this.tokens.isEmpty() && this.tokens.get(0).type == TokenType.Identifier)
				setName(this.tokens.get(0).text.toUpperCase(Locale.ROOT));
		}

		/** Returns the text of the statement. */
		@Override
		public String getText()
		{
			return toSql();
		}

		/** Returns the SQL text of the statement: the text it was read from. */
		@Override
		public String toSql()
		{
			return source != null ? source : super.toSql();
		}
	}

	/**
	 * An INSERT (or UPSERT) read from text: its parts are those of a ValuesNode, and it writes
	 * back the text it was read from while its parts are those that were read.
	 */
	static final class ParsedInsert extends ValuesNode
	{
		private final String source;
		private String parsedSql;

		ParsedInsert(SqlEscaper escaper, TableName table, String source)
		{
			super(escaper, table);
			this.source = source;
		}

		/** Writes the SQL text of the parts of the statement. */
		String render()
		{
			return super.toSql();
		}

		@Override
		public String toSql()
		{
			return parsedSql != null && render().equals(parsedSql) ? source : render();
		}
	}

	/**
	 * Queries joined by a set operator, read from text: written back as the text they were read
	 * from while the parts are those that were read.
	 */
	static final class ParsedSetOperation extends SetOperationQuery
	{
		private String source;
		private String parsedSql;

		ParsedSetOperation(Kind kind, boolean all, QueryNode left, QueryNode right)
		{
			super(kind, all, left, right);
		}

		/** Writes the SQL text of the parts of the operation. */
		String render()
		{
			return super.toSql();
		}

		@Override
		public String toSql()
		{
			return source != null && render().equals(parsedSql) ? source : render();
		}
	}

	/**
	 * A condition kept as the SQL text it was written with (a WHERE, HAVING or ON clause).
	 */
	public static class RawCondition extends AbstractStatement
	{
		private final String sql;

		/**
		 * Creates a condition.
		 *
		 * @param sql its SQL text
		 */
		public RawCondition(String sql)
		{
			this.sql = sql;
			setText(sql);
		}

		/** A condition of SQL text is resolved by the data source only. */
		@Override
		public boolean resolveFlag(boolean databaseBacked)
		{
			return databaseBacked;
		}

		/** A condition has no rows of its own. */
		@Override
		public ResultCursor openCursor(boolean keysetCursor)
		{
			return BinaryPredicate.noRows();
		}

		/** Lets a visitor see the condition. */
		@Override
		public void bindParameters(Visitor2 visitor) throws Exception
		{
			accept(visitor);
		}

		@Override
		public void accept(Visitor2 visitor) throws Exception
		{
			visitor.visit(this);
		}

		@Override
		public String toSql()
		{
			return sql;
		}
	}

	// ------------------------------------------------------------------ the reader

	/**
	 * Reads the parts of a statement from its tokens.
	 */
	static final class Parser
	{
		private static final Set<String> CLAUSES = new HashSet<String>(Arrays.asList("FROM", "INTO", "WHERE",
				"GROUP", "HAVING", "ORDER", "LIMIT", "OFFSET", "FETCH", "UNION", "INTERSECT", "EXCEPT", "MINUS",
				"WINDOW", "FOR", "RETURNING", "ON", "USING", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS",
				"NATURAL", "SET", "VALUES", "SELECT", "AS", "OUTER", "LATERAL", "TABLESAMPLE", "WITH", "AND", "OR",
				"NOT", "DEFAULT", "LOCK", "OPTION", "WHEN", "THEN", "ELSE", "END", "DO", "QUALIFY"));

		private final String sql;
		private final List<Token> tokens;
		private final SqlTextVisitor dialect;
		private int pos;

		Parser(String sql, List<Token> tokens, SqlTextVisitor dialect)
		{
			this.sql = sql;
			this.tokens = tokens;
			this.dialect = dialect;
		}

		private Token peek()
		{
			return peek(0);
		}

		private Token peek(int ahead)
		{
			int i = Math.min(pos + ahead, tokens.size() - 1);
			return tokens.get(i);
		}

		private Token next()
		{
			Token t = peek();
			if (pos < tokens.size() - 1)
				pos++;
			return t;
		}

		private boolean accept(String word)
		{
			if (peek().matches(word))
			{
				pos++;
				return true;
			}
			return false;
		}

		private boolean atEnd()
		{
			return peek().type == TokenType.End;
		}

		private SqlException error(String message)
		{
			Token t = peek();
			return new SqlException("42601", message + (t.type == TokenType.End ? " at the end of the statement."
					: " near '" + t.text + "' (offset " + t.start + ")."));
		}

		/** Returns the text from a token to the token before the position. */
		private String textFrom(int from)
		{
			int to = Math.min(pos, tokens.size() - 1);
			if (from >= to)
				return "";
			return sql.substring(tokens.get(from).start, tokens.get(to - 1).end);
		}

		/** Tells whether the token is a keyword that starts a clause at this level. */
		private static boolean isClause(Token t, Set<String> stops)
		{
			return t.type == TokenType.End || t.type == TokenType.Semicolon
					|| (t.type == TokenType.Identifier && !t.quoted && stops.contains(t.text.toUpperCase(Locale.ROOT)));
		}

		/**
		 * Moves over tokens, balanced parentheses included, until a stop word, a comma (if
		 * commas stop) or a closing parenthesis at this level.
		 */
		private void skipTo(Set<String> stops, boolean commaStops)
		{
			int depth = 0;
			while (!atEnd())
			{
				Token t = peek();
				if (depth == 0 && (isClause(t, stops) || (commaStops && t.type == TokenType.Comma)
						|| t.type == TokenType.Close))
					return;
				if (t.type == TokenType.Open)
					depth++;
				else if (t.type == TokenType.Close)
					depth--;
				pos++;
			}
		}

		/** Reads a list of expressions separated by commas, up to a stop word. */
		private List<String> readList(Set<String> stops)
		{
			List<String> items = new ArrayList<String>();
			while (!isClause(peek(), stops) && peek().type != TokenType.Close)
			{
				int from = pos;
				skipTo(stops, true);
				if (pos == from)
					throw error("Unexpected token");
				items.add(textFrom(from));
				if (peek().type != TokenType.Comma)
					break;
				pos++;
			}
			return items;
		}

		private static Set<String> words(String... words)
		{
			return new HashSet<String>(Arrays.asList(words));
		}

		/**
		 * Builds the tree of a statement of the given parsed text. A statement whose parts the
		 * reader does not know in full is kept as its text, for the data source to run: its
		 * tree then has no parts (a SELECT no tables, an UPDATE no assignments).
		 */
		ColumnDefault build(QueryText target)
		{
			checkStructure();
			int start = pos;
			try
			{
				return buildParts(target);
			}
			catch (SqlException e)
			{
				pos = start;
				QueryType kind = target.type;
				if (kind == QueryType.CACHE || tokens.get(0).matches("CHECKCACHE"))
					throw e; // the driver's own statements are not the server's to read
				if (kind == QueryType.SELECT || kind == QueryType.SELECT_VARIABLE)
				{
					SelectQuery select = new SelectQuery(dialect);
					select.setSourceText(sql, tokens);
					select.setCompound(true);
					return select;
				}
				if (kind == QueryType.UPDATE)
				{
					UpdateStatement update = new UpdateStatement(dialect);
					update.setSourceText(sql, tokens);
					return update;
				}
				return statement(kind, null);
			}
		}

		/**
		 * Checks what no statement may hold: a parenthesis that is not closed or not opened, a
		 * set operator with no query after it.
		 *
		 * @throws SqlException naming the place
		 */
		private void checkStructure()
		{
			List<Token> open = new ArrayList<Token>();
			for (int i = 0; i < tokens.size(); i++)
			{
				Token t = tokens.get(i);
				Token after = tokens.get(Math.min(i + 1, tokens.size() - 1));
				if (t.type == TokenType.Open)
					open.add(t);
				else if (t.type == TokenType.Close && open.isEmpty())
					throw new SqlException("42601", "Unexpected ')' (offset " + t.start + ").");
				else if (t.type == TokenType.Close)
					open.remove(open.size() - 1);
				else if ((t.matches("UNION") || t.matches("INTERSECT") || t.matches("EXCEPT") || t.matches("MINUS"))
						&& (after.type == TokenType.End || after.type == TokenType.Close))
					throw new SqlException("42601", "Expected a query after " + t.text + " (offset " + t.start + ").");
			}
			if (!open.isEmpty())
				throw new SqlException("42601", "Expected ')' to close the '(' at offset " + open.get(open.size() - 1).start + ".");
		}

		private ColumnDefault buildParts(QueryText target)
		{
			QueryType kind = target.type;
			switch (kind)
			{
			case SELECT:
			case SELECT_VARIABLE:
				ColumnDefault set = readSetOperation(target);
				return set != null ? set : readSelect(target);
			case UPDATE:
				if (peek().matches("UPDATE"))
					return readUpdate(new UpdateStatement(dialect));
				return statement(kind, null);
			case DELETE:
				if (next().matches("DELETE"))
				{
					accept("FROM");
					accept("ONLY");
					Statement s = statement(kind, readTable(true));
					if (accept("USING") && (peek().type == TokenType.Identifier || peek().type == TokenType.Variable))
						s.setUsing(new UsingClause(new TableReference(readTable(true))));
					skipTo(words("WHERE", "RETURNING"), false);
					if (accept("WHERE"))
						s.setCondition(readCondition(words("RETURNING")));
					return s;
				}
				return statement(kind, null);
			case INSERT:
			case UPSERT:
				return readInsert(kind);
			case CREATE_TABLE:
				skipTo(words("TABLE"), false);
				accept("TABLE");
				if (accept("IF"))
				{
					accept("NOT");
					accept("EXISTS");
				}
				return statement(kind, readTable(false));
			case CREATE:
				if (target.isView())
				{
					skipTo(words("VIEW"), false);
					accept("VIEW");
					accept("IF");
					accept("NOT");
					accept("EXISTS");
					return statement(kind, readTable(false));
				}
				return statement(kind, null);
			case CREATE_DATABASE:
				return readSchemaCommand(kind);
			case DROP:
				if (target.objectWord().equals("SCHEMA") || target.objectWord().equals("DATABASE"))
					return readSchemaCommand(kind);
			case ALTER:
				pos++;
				while (!atEnd() && !isObjectWord(peek()))
					pos++;
				pos++;
				if (peek().matches("VIEW"))
					pos++;
				if (accept("IF"))
					accept("EXISTS");
				accept("ONLY");
				return statement(kind, atEnd() ? null : readTable(false));
			case CACHE:
				return target.isCacheFunction() ? statement(kind, null) : readCache();
			default:
				if (peek().matches("CHECKCACHE"))
					return readCheckCache();
				if (peek().matches("TRUNCATE") || peek().matches("DESCRIBE") || peek().matches("DESC"))
				{
					pos++;
					accept("TABLE");
					accept("ONLY");
					return statement(kind, atEnd() ? null : readTable(false));
				}
				return statement(kind, null);
			}
		}

		private static boolean isObjectWord(Token t)
		{
			return t.matches("TABLE") || t.matches("VIEW") || t.matches("INDEX") || t.matches("SCHEMA")
					|| t.matches("DATABASE") || t.matches("SEQUENCE") || t.matches("FUNCTION")
					|| t.matches("PROCEDURE") || t.matches("TYPE") || t.matches("USER") || t.matches("ROLE")
					|| t.matches("LOCAL") || t.matches("TRIGGER") || t.matches("EXTENSION");
		}

		private Statement statement(QueryType kind, TableName table)
		{
			Statement s = new Statement(kind, sql, tokens, dialect);
			if (table != null)
				s.setTable(table);
			return s;
		}

		/** Reads a table name (parts separated by dots) and, if asked, its alias. */
		private TableName readTable(boolean withAlias)
		{
			List<String> parts = new ArrayList<String>();
			int start = peek().start;
			while (true)
			{
				Token t = peek();
				if (t.type != TokenType.Identifier && t.type != TokenType.Variable)
					break;
				parts.add(t.text);
				pos++;
				if (peek().type != TokenType.Dot)
					break;
				pos++;
			}
			if (parts.isEmpty())
				throw error("Expected a table name");
			TableName table = TableName.fromParts(parts).startPosition(start).endPosition(tokens.get(pos - 1).end);
			if (withAlias)
				table = readAlias(table);
			return table;
		}

		/** Reads an alias ([AS] name) and column aliases, if there is one. */
		private TableName readAlias(TableName table)
		{
			boolean as = accept("AS");
			Token t = peek();
			if (t.type == TokenType.Identifier && (as || t.quoted || !CLAUSES.contains(t.text.toUpperCase(Locale.ROOT))))
			{
				pos++;
				table = table.alias(t.text);
				if (peek().type == TokenType.Open)
				{
					pos++;
					ColumnDefinitions<String> names = new ColumnDefinitions<String>();
					for (String name : readList(words()))
					{
						names.add(name.trim());
					}
					if (next().type != TokenType.Close)
						throw error("Expected ')'");
					table = table.columns(names);
				}
			}
			return table;
		}

		/** Reads the text of a condition up to a stop word. */
		private RawCondition readCondition(Set<String> stops)
		{
			int from = pos;
			skipTo(stops, false);
			String condition = textFrom(from);
			if (condition.isEmpty())
				throw error("Expected a condition");
			return new RawCondition(condition);
		}

		// -------------------------------------------------------------- SELECT

		private static final Set<String> SELECT_STOPS = words("FROM", "INTO", "WHERE", "GROUP", "HAVING", "ORDER",
				"LIMIT", "OFFSET", "FETCH", "UNION", "INTERSECT", "EXCEPT", "MINUS", "WINDOW", "FOR");
		/** The option of a table function whose rows are numbered. */
		static final String ORDINALITY = "WITH ORDINALITY";

		private static final Set<String> CONDITION_STOPS = words("GROUP", "HAVING", "ORDER", "LIMIT", "OFFSET",
				"FETCH", "UNION", "INTERSECT", "EXCEPT", "MINUS", "WINDOW", "FOR");
		private static final Set<String> FROM_STOPS = words("WHERE", "GROUP", "HAVING", "ORDER", "LIMIT",
				"OFFSET", "FETCH", "UNION", "INTERSECT", "EXCEPT", "MINUS", "WINDOW", "FOR", "JOIN", "INNER",
				"LEFT", "RIGHT", "FULL", "CROSS", "NATURAL", "ON", "USING", "INTO");
		private static final Set<String> JOIN_STOPS = words("WHERE", "GROUP", "HAVING", "ORDER", "LIMIT",
				"OFFSET", "FETCH", "UNION", "INTERSECT", "EXCEPT", "MINUS", "WINDOW", "FOR", "JOIN", "INNER",
				"LEFT", "RIGHT", "FULL", "CROSS", "NATURAL", "INTO");

		private SelectQuery readSelect(QueryText target)
		{
			SelectQuery select = new SelectQuery(dialect);
			select.setSourceText(sql, tokens);
			select.setSubquery(hasSubquery());
			// the main SELECT: the first one outside parentheses
			int depth = 0;
			while (!atEnd())
			{
				Token t = peek();
				if (depth == 0 && t.matches("SELECT"))
					break;
				if (depth == 0 && (t.matches("VALUES") || t.matches("TABLE")) && pos == 0)
				{
					select.markParsed();
					return select;
				}
				if (t.type == TokenType.Open)
					depth++;
				else if (t.type == TokenType.Close)
					depth--;
				pos++;
			}
			if (atEnd() || pos > 0 && tokens.get(0).type == TokenType.Open)
			{
				select.markParsed();
				return select;
			}
			boolean compound = false;
			pos++;
			if (accept("DISTINCT"))
			{
				select.setDistinct(true);
				if (accept("ON"))
				{
					if (next().type != TokenType.Open)
						throw error("Expected '('");
					skipTo(words(), false);
					next();
				}
			}
			else
			{
				accept("ALL");
			}
			if (peek().matches("TOP") && peek(1).type == TokenType.Number)
			{
				pos++;
				select.setTop(new TypedLiteral(DataType.NUMBER, next().text));
			}
			ColumnDefinitions<Node> items = new ColumnDefinitions<Node>();
			for (String item : readList(SELECT_STOPS))
			{
				items.add(new Node(null, new Expression(item, null)));
			}
			select.setColumns(items);
			while (!atEnd())
			{
				Token t = peek();
				if (t.type == TokenType.Close)
					throw error("Unexpected ')'");
				if (accept("INTO"))
				{
					target.setSelectInto(true);
					skipTo(SELECT_STOPS, false);
				}
				else if (accept("FROM"))
				{
					readFrom(select);
				}
				else if (accept("WHERE"))
				{
					select.setWhere(readCondition(CONDITION_STOPS));
				}
				else if (t.matches("GROUP") && peek(1).matches("BY"))
				{
					pos += 2;
					ColumnDefinitions<Expression> groupBy = new ColumnDefinitions<Expression>();
					for (String item : readList(SELECT_STOPS))
					{
						groupBy.add(new Expression(item, null));
					}
					select.setGroupBy(groupBy);
				}
				else if (accept("HAVING"))
				{
					select.setHaving(readCondition(CONDITION_STOPS));
				}
				else if (accept("WINDOW"))
				{
					int from = pos;
					skipTo(words("ORDER", "LIMIT", "OFFSET", "FETCH", "UNION", "INTERSECT", "EXCEPT", "FOR"), false);
					select.getWindows().add(new Expression(textFrom(from), null));
				}
				else if (t.matches("ORDER") && peek(1).matches("BY"))
				{
					pos += 2;
					ColumnDefinitions<TableItem> orderBy = new ColumnDefinitions<TableItem>();
					for (String item : readList(SELECT_STOPS))
					{
						orderBy.add(orderItem(item));
					}
					select.setOrderBy(orderBy);
				}
				else if (accept("LIMIT"))
				{
					Token n = next();
					if (!n.matches("ALL"))
						select.setLimit(n.type == TokenType.Number ? new TypedLiteral(DataType.NUMBER, n.text)
								: new Expression(n.text, null));
				}
				else if (accept("OFFSET"))
				{
					Token n = next();
					select.setOffset(n.type == TokenType.Number ? new TypedLiteral(DataType.NUMBER, n.text)
							: new Expression(n.text, null));
					if (!accept("ROWS"))
						accept("ROW");
				}
				else if (accept("FETCH"))
				{
					if (!accept("FIRST"))
						accept("NEXT");
					Token n = peek();
					if (n.type == TokenType.Number)
					{
						pos++;
						select.setLimit(new TypedLiteral(DataType.NUMBER, n.text));
					}
					else
					{
						select.setLimit(new TypedLiteral(DataType.NUMBER, "1"));
					}
					if (!accept("ROWS"))
						accept("ROW");
					if (!accept("ONLY"))
					{
						accept("WITH");
						accept("TIES");
					}
				}
				else if (t.matches("UNION") || t.matches("INTERSECT") || t.matches("EXCEPT") || t.matches("MINUS")
						|| t.matches("FOR") || t.type == TokenType.Semicolon)
				{
					compound = true;
					break;
				}
				else
				{
					throw error("Unexpected token");
				}
			}
			select.setCompound(compound);
			select.markParsed();
			return select;
		}

		private boolean hasSubquery()
		{
			for (int i = 1; i + 1 < tokens.size(); i++)
			{
				if (tokens.get(i).type == TokenType.Open
						&& (tokens.get(i + 1).matches("SELECT") || tokens.get(i + 1).matches("WITH")))
					return true;
			}
			return false;
		}

		private TableItem orderItem(String item)
		{
			List<Token> t = significant(Token.tokenize(item));
			int end = t.size() - 1;
			boolean nullsFirst = false;
			SortOrder order = SortOrder.Asc;
			if (end >= 2 && t.get(end - 2).matches("NULLS"))
			{
				nullsFirst = t.get(end - 1).matches("FIRST");
				end -= 2;
			}
			if (end >= 1 && (t.get(end - 1).matches("ASC") || t.get(end - 1).matches("DESC")))
			{
				order = t.get(end - 1).matches("DESC") ? SortOrder.Desc : SortOrder.Asc;
				end--;
			}
			String expression = end >= 1 ? item.substring(0, t.get(end - 1).end) : item;
			return new TableItem(new Expression(expression, null), order, nullsFirst, false);
		}

		/** Reads the FROM clause: table references separated by commas, each with its joins. */
		private void readFrom(SelectQuery select)
		{
			ColumnDefinitions<TableName> tables = new ColumnDefinitions<TableName>();
			tables.add(readJoined(select));
			while (peek().type == TokenType.Comma)
			{
				pos++;
				tables.add(readJoined(select));
			}
			select.setTables(tables);
		}

		/** Reads a table reference and the joins that follow it. */
		private TableName readJoined(SelectQuery select)
		{
			TableName first = readTableRef(select);
			List<JoinType> types = new ArrayList<JoinType>();
			List<TableName> rights = new ArrayList<TableName>();
			List<AbstractStatement> conditions = new ArrayList<AbstractStatement>();
			List<ColumnDefinitions<Node>> usings = new ArrayList<ColumnDefinitions<Node>>();
			while (true)
			{
				JoinType type = readJoinType();
				if (type == null)
					break;
				TableName right = readTableRef(select);
				AbstractStatement condition = null;
				ColumnDefinitions<Node> using = null;
				if (accept("ON"))
				{
					int from = pos;
					skipTo(JOIN_STOPS, true);
					String text = textFrom(from);
					if (text.isEmpty())
						throw error("Expected a condition");
					condition = new RawCondition(text);
				}
				else if (accept("USING"))
				{
					if (next().type != TokenType.Open)
						throw error("Expected '('");
					using = new ColumnDefinitions<Node>();
					for (String name : readList(words()))
					{
						using.add(new ReferenceNode(name.trim()));
					}
					if (next().type != TokenType.Close)
						throw error("Expected ')'");
				}
				types.add(type);
				rights.add(right);
				conditions.add(condition);
				usings.add(using);
			}
			// chain the joins: each table holds the join that follows it
			JoinClause join = null;
			for (int i = rights.size() - 1; i >= 0; i--)
			{
				TableName right = rights.get(i);
				if (join != null)
					right = right.join(join);
				join = new Join(types.get(i), right, conditions.get(i), usings.get(i), (String) null);
				select.getJoinList().add(0, join);
			}
			return join == null ? first : first.join(join);
		}

		private JoinType readJoinType()
		{
			int mark = pos;
			JoinType type = JoinType.INNER;
			if (accept("NATURAL"))
				type = JoinType.NATURAL;
			if (accept("INNER"))
				type = type == JoinType.NATURAL ? type : JoinType.INNER;
			else if (accept("LEFT"))
				type = type == JoinType.NATURAL ? type : JoinType.LEFT;
			else if (accept("RIGHT"))
				type = type == JoinType.NATURAL ? type : JoinType.RIGHT;
			else if (accept("FULL"))
				type = type == JoinType.NATURAL ? type : JoinType.FULL;
			else if (accept("CROSS"))
				type = JoinType.CROSS;
			accept("OUTER");
			if (accept("JOIN"))
				return type;
			pos = mark;
			return null;
		}

		/** Reads one table reference: a name, a function, a sub-query or a nested join, and its alias. */
		private TableName readTableRef(SelectQuery select)
		{
			accept("ONLY");
			accept("LATERAL");
			TableName table;
			if (peek().type == TokenType.Open)
			{
				pos++;
				int from = pos;
				if (peek().matches("SELECT") || peek().matches("WITH") || peek().matches("VALUES"))
				{
					skipTo(words(), false);
					String inner = textFrom(from);
					if (next().type != TokenType.Close)
						throw error("Expected ')'");
					QueryText sub = parse(inner, dialect);
					if (sub.error != null)
						throw sub.error;
					table = new TableName(null).subquery(sub.getStatement());
					table = readAlias(table);
					if (table.hasAlias())
						table = table.name(table.getAlias());
				}
				else
				{
					TableName nested = readJoined(select);
					if (next().type != TokenType.Close)
						throw error("Expected ')'");
					table = readAlias(new TableName(nested.getName()).nested(nested));
				}
			}
			else
			{
				table = readTable(false);
				if (peek().type == TokenType.Open)
				{
					pos++;
					ColumnDefinitions<Expression> arguments = new ColumnDefinitions<Expression>();
					for (String argument : readList(words()))
					{
						arguments.add(literal(argument));
					}
					if (next().type != TokenType.Close)
						throw error("Expected ')'");
					String name = table.getSchema() == null ? table.getName() : table.getSchema() + "." + table.getName();
					table = TableName.forFunction(new FunctionCall(name, arguments));
					if (peek().matches("WITH") && peek(1).matches("ORDINALITY"))
					{
						pos += 2;
						table = table.options(ORDINALITY);
					}
				}
				table = readAlias(table);
			}
			if (accept("TABLESAMPLE"))
			{
				int from = pos;
				skipTo(FROM_STOPS, true);
				table = table.sample(textFrom(from));
			}
			return table;
		}

		/**
		 * Returns the expression of a text: a string, number (signed or not), NULL or boolean
		 * literal, else the text kept as it is.
		 */
		private static Expression literal(String text)
		{
			List<Token> t = significant(Token.tokenize(text));
			if (t.size() == 2 && t.get(0).type == TokenType.Str)
				return new TypedLiteral(DataType.STRING, t.get(0).text);
			if (t.size() == 2 && t.get(0).type == TokenType.Number)
				return new TypedLiteral(DataType.NUMBER, t.get(0).text);
			if (t.size() == 3 && t.get(0).type == TokenType.Operator && t.get(0).text.equals("-")
					&& t.get(1).type == TokenType.Number)
				return new TypedLiteral(DataType.NUMBER, "-" + t.get(1).text);
			if (t.size() == 2 && t.get(0).type == TokenType.Identifier && !t.get(0).quoted)
			{
				String word = t.get(0).text.toUpperCase(Locale.ROOT);
				if (word.equals("NULL"))
					return new TypedLiteral(DataType.NULL, word);
				if (word.equals("TRUE") || word.equals("FALSE"))
					return new TypedLiteral(DataType.BOOLEAN, word);
			}
			return new Expression(text.trim(), null);
		}

		/**
		 * Reads a CREATE or DROP SCHEMA (or DATABASE): the name as the statement's table, the
		 * owner given by AUTHORIZATION, and the other words (IF [NOT] EXISTS, CASCADE...) as options.
		 */
		private Statement readSchemaCommand(QueryType kind)
		{
			while (!atEnd() && !peek().matches("SCHEMA") && !peek().matches("DATABASE"))
				pos++;
			pos++;
			Statement s = statement(kind, null);
			if (accept("IF"))
			{
				boolean not = accept("NOT");
				accept("EXISTS");
				s.getOptions().put(not ? "IF NOT EXISTS" : "IF EXISTS", "true");
			}
			if (!atEnd() && !peek().matches("AUTHORIZATION"))
				s.setTable(readTable(false));
			while (!atEnd())
			{
				if (accept("AUTHORIZATION"))
					s.setOwner(next().text);
				else
					s.getOptions().put(next().text.toUpperCase(Locale.ROOT), "true");
			}
			return s;
		}

		// -------------------------------------------------------------- CACHE, CHECKCACHE

		/**
		 * Reads a CACHE statement: CACHE [table] [WITH option [= value], ...] [query], CACHE
		 * table RENAME [TO] name, or CACHE BEGIN [TRANSACTION] | COMMIT | ROLLBACK [id].
		 */
		private CacheQuery readCache()
		{
			CacheQuery cache = new CacheQuery(sql);
			pos++;
			if (peek().matches("BEGIN") || peek().matches("COMMIT") || peek().matches("ROLLBACK"))
			{
				Token verb = next();
				cache.setBeginTransaction(verb.matches("BEGIN"));
				cache.setCommit(verb.matches("COMMIT"));
				cache.setRollback(verb.matches("ROLLBACK"));
				accept("TRANSACTION");
				if (!atEnd())
					cache.setTransactionId(next().text);
			}
			else
			{
				boolean cte = peek().matches("WITH") && (peek(2).matches("AS") || peek(2).type == TokenType.Open);
				if (!atEnd() && !cte && !peek().matches("SELECT") && !peek().matches("WITH") && peek().type != TokenType.Open)
					cache.setTable(readTable(false));
				if (accept("RENAME"))
				{
					accept("TO");
					cache.setNewName(next().text);
				}
				else if (!cte && accept("WITH"))
				{
					do
					{
						Token name = next();
						if (name.type != TokenType.Identifier)
							throw error("Expected a cache option");
						Expression value = null;
						if (peek().type == TokenType.Operator && peek().text.equals("="))
						{
							pos++;
							value = literal(next().text);
						}
						String option = name.text.toUpperCase(Locale.ROOT);
						cache.addOption(new CacheOption(option, value));
						cache.setTruncate(cache.isTruncate() || option.equals("TRUNCATE"));
						cache.setDropExisting(cache.isDropExisting() || option.equals("DROPEXISTING"));
						cache.setSchemaOnly(cache.isSchemaOnly() || option.equals("SCHEMAONLY"));
					}
					while (peek().type == TokenType.Comma && next() != null);
				}
				if (!atEnd())
				{
					QueryText query = QueryText.parse(sql.substring(peek().start), dialect);
					if (query.error != null)
						throw query.error;
					cache.addNode(query.getNode());
					pos = tokens.size() - 1;
				}
			}
			if (!atEnd())
				throw error("Unexpected token");
			return cache;
		}

		/** Reads a CHECKCACHE statement with the statement's own reader. */
		private ColumnDefault readCheckCache()
		{
			try
			{
				return new CheckCacheStatement(new TokenStream(sql), dialect);
			}
			catch (SqlException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new SqlException("42601", e.getMessage(), e);
			}
		}

		// -------------------------------------------------------------- set operations

		/**
		 * Reads a query whose SELECTs are joined by UNION, INTERSECT, EXCEPT or MINUS (outside
		 * parentheses) into set operations, from left to right; null for a query without them.
		 */
		private ColumnDefault readSetOperation(QueryText target)
		{
			if (!peek().matches("SELECT") && peek().type != TokenType.Open)
				return null;
			List<Integer> operators = new ArrayList<Integer>();
			int depth = 0;
			for (int i = pos; i < tokens.size(); i++)
			{
				Token t = tokens.get(i);
				if (t.type == TokenType.Open)
					depth++;
				else if (t.type == TokenType.Close)
					depth--;
				else if (depth == 0 && (t.matches("UNION") || t.matches("INTERSECT") || t.matches("EXCEPT")
						|| t.matches("MINUS")))
					operators.add(Integer.valueOf(i));
			}
			if (operators.isEmpty())
				return null;
			operators.add(Integer.valueOf(tokens.size() - 1));
			QueryNode query = null;
			int from = pos;
			for (int k = 0; k < operators.size(); k++)
			{
				int at = operators.get(k).intValue();
				int end = at;
				boolean all = false;
				if (k > 0)
				{
					all = tokens.get(from).matches("ALL");
					if (all || tokens.get(from).matches("DISTINCT"))
						from++;
				}
				if (from >= end)
					throw error("Expected a query after " + tokens.get(at).text);
				String part = sql.substring(tokens.get(from).start, tokens.get(end - 1).end);
				QueryNode side = (QueryNode) new Parser(part, significant(Token.tokenize(part)), dialect)
						.readSelect(target);
				if (query == null)
				{
					query = side;
				}
				else
				{
					String word = tokens.get(operators.get(k - 1).intValue()).text.toUpperCase(Locale.ROOT);
					SetOperation.Kind kind = word.equals("INTERSECT") ? SetOperation.Kind.INTERSECT
							: word.equals("UNION") ? SetOperation.Kind.UNION : SetOperation.Kind.EXCEPT;
					query = new ParsedSetOperation(kind, all, query, side);
				}
				from = at + 1;
			}
			((ParsedSetOperation) query).parsedSql = ((ParsedSetOperation) query).render();
			((ParsedSetOperation) query).source = sql;
			pos = tokens.size() - 1;
			return query;
		}

		// -------------------------------------------------------------- INSERT

		/**
		 * Reads an INSERT or UPSERT: INTO table [(columns)], then VALUES (row), (row) ..., a
		 * query, or DEFAULT VALUES; what follows (ON CONFLICT, RETURNING) stays in its text.
		 */
		private ColumnDefault readInsert(QueryType kind)
		{
			while (!atEnd() && !peek().matches("INTO"))
				pos++;
			if (!accept("INTO"))
				return statement(kind, null);
			ParsedInsert insert = new ParsedInsert(dialect, readTable(false), sql);
			insert.setName(tokens.get(0).text.toUpperCase(Locale.ROOT));
			if (accept("AS"))
				pos++;
			if (peek().type == TokenType.Open && !peek(1).matches("SELECT") && !peek(1).matches("WITH")
					&& !peek(1).matches("VALUES"))
			{
				pos++;
				ColumnDefinitions<Node> columns = new ColumnDefinitions<Node>();
				do
				{
					Token t = next();
					if (t.type != TokenType.Identifier)
						throw error("Expected a column name");
					columns.add(new ReferenceNode(t.text));
				}
				while (peek().type == TokenType.Comma && next() != null);
				if (next().type != TokenType.Close)
					throw error("Expected ')'");
				insert.setColumns(columns);
			}
			Set<String> stops = words("ON", "RETURNING");
			if (accept("VALUES"))
			{
				do
				{
					if (next().type != TokenType.Open)
						throw error("Expected '('");
					List<String> values = readList(words());
					if (next().type != TokenType.Close)
						throw error("Expected ')'");
					Expression[] row = new Expression[values.size()];
					for (int i = 0; i < row.length; i++)
					{
						row[i] = literal(values.get(i));
					}
					insert.addRow(row);
				}
				while (peek().type == TokenType.Comma && next() != null);
			}
			else if (accept("DEFAULT"))
			{
				if (!accept("VALUES"))
					throw error("Expected VALUES");
			}
			else
			{
				int from = pos;
				for (int depth = 0; !atEnd() && !(depth == 0 && (peek().matches("RETURNING")
						|| peek().matches("ON") && peek(1).matches("CONFLICT"))); pos++)
				{
					depth += peek().type == TokenType.Open ? 1 : peek().type == TokenType.Close ? -1 : 0;
				}
				QueryText query = QueryText.parse(textFrom(from), dialect);
				if (query.error != null)
					throw query.error;
				insert.setSubquery(query.getNode());
			}
			if (!isClause(peek(), stops))
				throw error("Unexpected token");
			insert.parsedSql = insert.render();
			return insert;
		}

		// -------------------------------------------------------------- UPDATE

		private UpdateStatement readUpdate(UpdateStatement update)
		{
			update.setSourceText(sql, tokens);
			pos++;
			accept("ONLY");
			update.setTable(readTable(true));
			if (!accept("SET"))
				throw error("Expected SET");
			ColumnDefinitions<Node> assignments = new ColumnDefinitions<Node>();
			Set<String> stops = words("FROM", "WHERE", "RETURNING", "LIMIT");
			for (String item : readList(stops))
			{
				List<Token> t = significant(Token.tokenize(item));
				int eq = -1;
				int depth = 0;
				for (int i = 0; i < t.size() && eq < 0; i++)
				{
					if (t.get(i).type == TokenType.Open)
						depth++;
					else if (t.get(i).type == TokenType.Close)
						depth--;
					else if (depth == 0 && t.get(i).type == TokenType.Operator && t.get(i).text.equals("="))
						eq = i;
				}
				if (eq < 1)
					throw new SqlException("42601", "Expected column = value in the SET clause: '" + item + "'.");
				String column = item.substring(0, t.get(eq - 1).end).trim();
				Token last = t.get(eq - 1);
				String name = eq == 1 || last.type == TokenType.Identifier ? last.text : column;
				assignments.add(new ReferenceNode(name, literal(item.substring(t.get(eq).end))));
			}
			update.setColumns(assignments);
			if (accept("FROM"))
			{
				int from = pos;
				skipTo(words("WHERE", "RETURNING", "LIMIT"), false);
				update.setFromText(textFrom(from));
			}
			if (accept("WHERE"))
				update.setWhere(readCondition(words("RETURNING", "LIMIT")));
			if (accept("LIMIT"))
			{
				Token n = next();
				if (n.type == TokenType.Number)
					update.setLimit(Integer.parseInt(n.text));
			}
			update.markParsed();
			return update;
		}
	}
}
