package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL statement as the PostgreSQL connection runs it (see QueryText, whose parts it has):
 * besides the tree, it gives the body to write (getBody), the parameter markers found while
 * parsing (parse with a ParseContext), and for a procedure call the text of the call
 * (getCallText, getExecText).
 */
public class SqlQuery extends QueryText
{
	/** The error found while parsing the statement, or null (same as error). */
	public SqlException e;

	private QueryNode body;

	/**
	 * Creates a statement of a tree; its text is written from the tree.
	 *
	 * @param statement the tree
	 */
	public SqlQuery(ColumnDefault statement)
	{
		super(statement);
	}

	/** Creates an empty statement, to be read by read(). */
	protected SqlQuery()
	{
	}

	/** Parses a statement of standard SQL. */
	public static SqlQuery parse(String sql)
	{
		SqlQuery q = new SqlQuery();
		q.read(sql, null);
		return q;
	}

	/**
	 * Parses a statement of standard SQL, recording its parameter markers (?, $n, :name, @name) in
	 * their order in the context.
	 *
	 * @param sql the text
	 * @param context the context that collects the parameter markers
	 */
	public static SqlQuery parse(String sql, ParseContext context)
	{
		SqlQuery q = parse(sql);
		if (context != null && q.error == null)
		{
			for (Token t : significant(Token.tokenize(q.getText())))
			{
				if (t.type == TokenType.Parameter || t.type == TokenType.Variable && !t.text.startsWith("@@"))
					context.addPlaceholder(t);
			}
		}
		return q;
	}

	/** Parses a statement of standard SQL (same as parse). */
	public static SqlQuery of(String sql)
	{
		return parse(sql);
	}

	@Override
	protected void read(String sql, SqlTextVisitor dialect)
	{
		super.read(sql, dialect);
		this.e = this.error;
	}

	@Override
	public void setError(SqlException error)
	{
		super.setError(error);
		this.e = error;
	}

	/** Returns the kind of the statement (same as getType). */
	public QueryType getKind()
	{
		return getType();
	}

	/** Returns the kind of the statement (same as getType). */
	public QueryType d()
	{
		return getType();
	}

	/**
	 * Returns the body of the statement to write: its query tree, or for a statement of
	 * another tree, a statement that writes its text.
	 */
	public QueryNode getBody()
	{
		QueryNode node = getNode();
		if (node != null)
			return node;
		if (body == null)
		{
			List<Token> tokens;
			try
			{
				tokens = significant(Token.tokenize(getText()));
			}
			catch (SqlException ex)
			{
				tokens = null;
			}
			body = new Statement(getType(), getText(), tokens, dialect);
		}
		return body;
	}

	/** Tells whether the statement calls a routine (CALL, EXEC, or given as a procedure call). */
	public boolean isRoutine()
	{
		return isProcedureCall();
	}

	/**
	 * Returns the text of a CALL: the text without the JDBC call escape ({call f(...)} or
	 * {? = call f(...)} gives CALL f(...)).
	 */
	public String getCallText()
	{
		String sql = getText().trim();
		if (sql.startsWith("{") && sql.endsWith("}"))
			sql = sql.substring(1, sql.length() - 1).trim();
		if (sql.startsWith("?"))
		{
			int eq = sql.indexOf('=');
			if (eq > 0)
				sql = sql.substring(eq + 1).trim();
		}
		if (sql.regionMatches(true, 0, "CALL", 0, 4))
			sql = "CALL " + sql.substring(4).trim();
		return sql;
	}

	/**
	 * Returns the text of an EXEC as a CALL: EXEC p a, b gives CALL p(a, b); EXEC p(a, b)
	 * gives CALL p(a, b); a named argument @n = a gives n => a.
	 */
	public String getExecText()
	{
		String sql = getText().trim();
		if (!sql.regionMatches(true, 0, "EXEC", 0, 4))
			return getCallText();
		String rest = sql.substring(4).trim();
		TableName name = routineName(rest);
		int at = name.getEndPosition();
		String args = at < 0 ? "" : rest.substring(at).trim();
		if (!args.startsWith("("))
			args = "(" + args + ")";
		args = args.replaceAll("([(,])\\s*@(\\w+)\\s*=(?![=>])\\s*", "$1$2 => ");
		return "CALL " + rest.substring(0, Math.max(at, 0)).trim() + args;
	}

	/** Returns the name of the routine the statement calls, or null when it calls none. */
	public String c()
	{
		if (!isProcedureCall())
			return null;
		String sql = getCallText();
		if (sql.regionMatches(true, 0, "CALL", 0, 4) || sql.regionMatches(true, 0, "EXEC", 0, 4))
			sql = sql.substring(4).trim();
		return routineName(sql).getName();
	}

	/**
	 * Returns the name of the routine that a CALL statement calls (read from its text, JDBC
	 * call escape removed), or null for a statement of another kind.
	 */
	public TableName A()
	{
		if (getType() != QueryType.CALL)
			return null;
		String sql = getCallText().trim();
		if (sql.regionMatches(true, 0, "CALL", 0, 4))
			sql = sql.substring(4).trim();
		return routineName(sql);
	}

	/** Reads the (qualified) name at the start of a text; its end position is where it ends. */
	private static TableName routineName(String text)
	{
		List<String> parts = new ArrayList<String>();
		int end = -1;
		try
		{
			List<Token> tokens = significant(Token.tokenize(text));
			for (int i = 0; i < tokens.size(); i += 2)
			{
				Token t = tokens.get(i);
				if (t.type != TokenType.Identifier)
					break;
				parts.add(t.text);
				end = t.end;
				if (i + 1 >= tokens.size() || tokens.get(i + 1).type != TokenType.Dot)
					break;
			}
		}
		catch (SqlException ex)
		{
			// no name
		}
		if (parts.isEmpty())
			return new TableName(text.trim().isEmpty() ? null : text.trim());
		return TableName.fromParts(parts).endPosition(end);
	}

	/** Returns the statement when it is an INSERT (or an upsert), else null. */
	public ColumnDefault getInsertDefaults()
	{
		return getType() == QueryType.INSERT || getType() == QueryType.UPSERT ? getStatement() : null;
	}

	/** Returns the statement when it is an UPDATE, else null. */
	public ColumnDefault getUpdateDefaults()
	{
		return getType() == QueryType.UPDATE ? getStatement() : null;
	}

	/** Returns the statement when it is a DELETE, else null. */
	public ColumnDefault getDeleteDefaults()
	{
		return getType() == QueryType.DELETE ? getStatement() : null;
	}
	/**
	 * Prepares a statement for the source it runs on: the steps that the source's options
	 * switch on are applied to it (see apply).
	 *
	 * @param query the statement
	 * @param source the source, with the rules registered on it
	 * @param settings the source's options
	 */
	public static void prepare(SqlQuery query, ConfigSource source, Options settings) throws Exception
	{
		query.apply(settings, source);
	}

	/**
	 * Applies the steps that the options switch on to this statement: with FixUniqueAlias, each
	 * column of the select lists that has no alias gets a unique one (UnnamedColumnNamer); then
	 * the rules registered on the source run.
	 *
	 * @param options the options
	 * @param source the source, with the rules registered on it
	 * @throws Exception the first error a step met
	 */
	public void apply(Options options, ConfigSource source) throws Exception
	{
		if (options.getBoolean(OptionKey.FixUniqueAlias) && getRoot() != null)
		{
			List<Exception> errors = new ArrayList<Exception>();
			new UnnamedColumnNamer(null, errors).visit(getRoot(), (ContextBuilder) null, (TreeRewriter) null);
			if (!errors.isEmpty())
				throw errors.get(0);
		}
		for (ExecRule rule : source.getRules())
			rule.apply(this, options);
	}
}
