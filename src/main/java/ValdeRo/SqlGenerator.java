package ValdeRo;

/**
 * Writes the nodes of a query tree as SQL text for a {@link SqlWriter}: each kind of node goes
 * to a hook of its own (functionToString, operatorToString, operatorArgsToString,
 * booleanToString, literalToString, referenceToString) that a generator of a database (as
 * LiteralAwareSqlGenerator for PostgreSQL) overrides; a node of no hook, and each hook by
 * default, is written by the node itself (toSql).
 *
 * <p>While a generator writes, it is the generator in effect on the thread: the nodes write
 * their operands through {@link Expression#sqlOf(Expression)}, which hands them back to it, so
 * that the hooks apply at every depth of the tree. The dialect of the writer comes first: what
 * its hooks (statementToString, expressionToString) write is taken as it is.
 *
 * <p>Names are quoted as the quoting of the writer says, string literals are written in single
 * quotes with the quotes in them doubled, and parameter markers are left as ? for the writer to
 * number ($1, $2... for PostgreSQL, see {@link SqlWriter#render(String)}).
 */
public class SqlGenerator
{
	private static final ThreadLocal<SqlGenerator> CURRENT = new ThreadLocal<SqlGenerator>();

	/** The writer the generator writes for (its dialect and quoting). */
	protected final SqlWriter writer;

	private int depth;

	/**
	 * Creates a generator.
	 *
	 * @param writer the writer it writes for
	 */
	public SqlGenerator(SqlWriter writer)
	{
		this.writer = writer;
	}

	/** Returns the generator writing on this thread, or null when none is. */
	public static SqlGenerator current()
	{
		return CURRENT.get();
	}

	/** Returns the writer the generator writes for. */
	public SqlWriter getWriter()
	{
		return writer;
	}

	/** Returns how names are quoted and parameters written: the quoting of the writer. */
	public Quoting getQuoting()
	{
		return writer == null ? Quoting.DEFAULT : writer.getQuoting();
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Writes a node: by the dialect of the writer when it writes it, else by the hook of its
	 * kind; its operands are written by this generator too.
	 *
	 * @param expression the node, or null for NULL
	 * @return its SQL text, parameter markers as written
	 */
	public String generate(Expression expression) throws Exception
	{
		if (expression == null)
			return "NULL";
		SqlGenerator outer = CURRENT.get();
		CURRENT.set(this);
		depth++;
		try
		{
			SqlTextVisitor dialect = writer == null ? null : writer.getDialect();
			if (dialect != null)
			{
				String sql = null;
				if (expression instanceof QueryNode)
				{
					sql = dialect.statementToString(expression);
					if (sql == null)
						sql = dialect.statementToString((QueryNode) expression);
				}
				if (sql == null)
					sql = dialect.expressionToString(expression);
				if (sql != null)
					return sql;
			}
			return dispatch(expression);
		}
		finally
		{
			depth--;
			if (outer == null)
				CURRENT.remove();
			else
				CURRENT.set(outer);
		}
	}

	/**
	 * Writes a node (as generate), the checked exceptions of the hooks given as SqlException:
	 * for the nodes, which write their operands through it.
	 */
	public String write(Expression expression)
	{
		try
		{
			return generate(expression);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SqlException("42601", "The expression can not be written: " + e.getMessage(), e);
		}
	}

	/** Hands a node to the hook of its kind. */
	private String dispatch(Expression e) throws Exception
	{
		if (e instanceof QueryNode)
			return depth > 1 ? subqueryToString((QueryNode) e) : e.toSql();
		if (e instanceof FunctionNode)
		{
			Node node = (Node) e;
			String sql = functionToString((FunctionNode) e);
			return node.hasAlias() && !node.getAlias().equals(node.getName()) ? withAlias(sql, node) : sql;
		}
		if (e instanceof OperatorNode)
		{
			Node node = (Node) e;
			String sql = operatorToString((OperatorNode) e);
			return node.hasAlias() ? withAlias(sql, node) : sql;
		}
		if (e instanceof OperatorArgs)
			return operatorArgsToString((OperatorArgs) e);
		if (e instanceof BooleanExpression)
			return booleanToString((BooleanExpression) e);
		if (e instanceof TypedLiteral)
			return literalToString((TypedLiteral) e);
		if (e instanceof LiteralValue)
			return literalToString((LiteralValue) e);
		if (e instanceof ReferenceNode && !(e instanceof NullLiteral))
			return referenceToString((ReferenceNode) e);
		return e.toSql();
	}

	private String withAlias(String sql, Node node) throws Exception
	{
		return sql + " AS " + quoteIdentifier(node.getAlias());
	}

	// ------------------------------------------------------------------ hooks

	/**
	 * Writes a function call without its alias (the generator adds it): by default as the call
	 * writes itself, its arguments by this generator.
	 */
	public String functionToString(FunctionNode node) throws Exception
	{
		return node.callSql();
	}

	/**
	 * Writes a node made of an operator expression without its alias (the generator adds it):
	 * by default its operator expression.
	 */
	public String operatorToString(OperatorNode node) throws Exception
	{
		OperatorArgs args = node.getArguments();
		return write(args == null ? null : args.getExpression());
	}

	/** Writes an operator with its operands: by default (left op right). */
	public String operatorArgsToString(OperatorArgs args) throws Exception
	{
		return args.toSql();
	}

	/** Writes a condition (AND/OR, a comparison, EXISTS, a condition kept as text). */
	public String booleanToString(BooleanExpression expression) throws Exception
	{
		return expression.toSql();
	}

	/**
	 * Writes a literal: a parameter as its marker (? is numbered by the writer, @pN is written
	 * as the quoting writes parameter N), else its value.
	 */
	public String literalToString(TypedLiteral literal) throws Exception
	{
		if (literal.isParameter())
			return literal.render(getQuoting());
		return literalToString(literal.getValue());
	}

	/**
	 * Writes a value: NULL, a number, TRUE or FALSE as they are, a timestamp as TIMESTAMP '...',
	 * any other value as a string in single quotes (escapeLiteral).
	 */
	public String literalToString(LiteralValue value) throws Exception
	{
		if (value == null || value.getStringValue(null) == null)
			return "NULL";
		DataType type = value.getDataType();
		if (type == DataType.NUMBER || type == DataType.BOOLEAN || type == DataType.NULL)
			return value.toSql();
		String quoted = "'" + escapeLiteral(value.getStringValue("")) + "'";
		return type == DataType.DATETIME ? "TIMESTAMP " + quoted : quoted;
	}

	/** Writes a column reference: [qualifier.]name [AS alias], the names quoted (quoteIdentifier). */
	public String referenceToString(ReferenceNode node) throws Exception
	{
		TableName table = node.getQualifier() != null ? node.getQualifier() : node.getTable();
		String q = Node.qualifierLabel(table);
		StringBuilder sb = new StringBuilder();
		if (q != null)
			sb.append(quoteIdentifier(q)).append('.');
		sb.append(quoteIdentifier(node.getName()));
		if (node.hasAlias() && !node.getAlias().equals(node.getName()))
			sb.append(" AS ").append(quoteIdentifier(node.getAlias()));
		return sb.toString();
	}

	/**
	 * Writes a query within the statement being written (a sub-query): by a writer of its
	 * own (createWriter), of the dialect that parsed it when that is another one.
	 */
	public String subqueryToString(QueryNode query) throws Exception
	{
		SqlEscaper escaper = query.getEscaper();
		SqlWriter w = escaper instanceof SqlTextVisitor && escaper != writer.getDialect()
				? createWriter((SqlTextVisitor) escaper) : createWriter(query.getName());
		return w.format(query);
	}

	/**
	 * Quotes a name: as the dialect of the writer quotes it, else with the quoting of the
	 * writer when it quotes every name, else only when it is no plain name. * is left as it is.
	 * The names of the tree are as written: a plain name (letters, digits, _ and $) stands for
	 * the name the database stores an unquoted identifier as, so it is quoted in that case (in
	 * lower case for PostgreSQL, see Quoting.normalize); another name is quoted as it is.
	 */
	public String quoteIdentifier(String name) throws Exception
	{
		if (name == null || name.equals("*"))
			return name == null ? "" : name;
		SqlTextVisitor dialect = writer == null ? null : writer.getDialect();
		String sql = dialect == null ? null : dialect.quoteIdentifier(name);
		if (sql != null)
			return sql;
		Quoting quoting = getQuoting();
		if (!quoting.isQuoteIdentifiers())
			return Expression.quoteName(name);
		boolean plain = name.matches("[A-Za-z_][A-Za-z0-9_$]*");
		return quoting.quoteIdentifier(plain ? quoting.normalize(name) : name);
	}

	/**
	 * Escapes the text of a string literal: the single quotes doubled (standard SQL, which
	 * PostgreSQL reads with standard_conforming_strings on).
	 */
	protected String escapeLiteral(String value)
	{
		StringBuilder sb = new StringBuilder();
		appendEscaped(sb, value, new Character[] {'\''});
		return sb.toString();
	}

	/**
	 * Appends a text, each of the given characters in it written twice.
	 *
	 * @param sb where to append
	 * @param value the text (null appends nothing)
	 * @param escaped the characters to double
	 */
	public static void appendEscaped(StringBuilder sb, String value, Character[] escaped)
	{
		if (value == null)
			return;
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			sb.append(c);
			for (Character e : escaped)
			{
				if (e != null && e.charValue() == c)
				{
					sb.append(c);
					break;
				}
			}
		}
	}

	// ------------------------------------------------------------------ writers

	/**
	 * Returns a new writer for a part written apart (a sub-query), named as the part (its
	 * name, or null): it writes as the writer of this generator (its dialect, quoting and
	 * metadata), with a generator of its own.
	 *
	 * @param name the name of the part, or null
	 */
	public SqlWriter createWriter(String name) throws Exception
	{
		return createWriter(writer == null ? null : writer.getDialect());
	}

	/**
	 * Returns a new writer of a dialect, with a generator of its own: with the quoting and
	 * metadata of the writer of this generator when the dialect is the same.
	 *
	 * @param visitor the dialect, or null for standard SQL
	 */
	public SqlWriter createWriter(SqlTextVisitor visitor) throws Exception
	{
		Query w = Query.create(visitor);
		if (writer != null && visitor == writer.getDialect())
		{
			w.setQuoting(writer.getQuoting());
			w.setMetadata(writer.getMetadata());
		}
		w.setGenerator(new SqlGenerator(w));
		return w;
	}
}
