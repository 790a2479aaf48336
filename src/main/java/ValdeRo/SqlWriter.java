package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the SQL text of statements, expressions and table names for a dialect: the dialect
 * writes what it knows (its hooks statementToString and expressionToString), the tree writes
 * the rest (toSql). Names are quoted with the quoting of the writer, and the ? parameter
 * markers of the text are written as the quoting writes parameters: $1, $2... for PostgreSQL
 * (a ?? stands for a ? that is no parameter). A writer also gathers text (write, getText).
 */
public class SqlWriter
{
	/** The dialect of the text, or null for standard SQL. */
	protected SqlTextVisitor dialect;

	/** How names are quoted and parameters written. */
	protected Quoting quoting = Quoting.DEFAULT;

	private List<Token> placeholders;
	private ColumnMetadata metadata;
	private SqlGenerator generator;
	private final StringBuilder text = new StringBuilder();

	/** Creates a writer of standard SQL. */
	public SqlWriter()
	{
	}

	/**
	 * Creates a writer.
	 *
	 * @param dialect the dialect of the text, or null for standard SQL
	 */
	public SqlWriter(SqlTextVisitor dialect)
	{
		setDialect(dialect);
	}

	/** Returns a new writer of standard SQL. */
	public static SqlWriter create()
	{
		return new SqlWriter();
	}

	/** Returns a new writer of a dialect. */
	public static SqlWriter create(SqlTextVisitor dialect)
	{
		return new SqlWriter(dialect);
	}

	/** Returns a new writer of a dialect (same as create). */
	public static SqlWriter forEscaper(SqlTextVisitor dialect)
	{
		return new SqlWriter(dialect);
	}

	/** Returns a new writer of standard SQL (a writer gathers text, so none is shared). */
	public static SqlWriter getInstance()
	{
		return new SqlWriter();
	}

	/** Returns the dialect of the text, or null. */
	public SqlTextVisitor getDialect()
	{
		return dialect;
	}

	/** Sets the dialect of the text (null for standard SQL); its quoting becomes the writer's. */
	public void setDialect(SqlTextVisitor dialect)
	{
		this.dialect = dialect;
		if (dialect != null && dialect.getQuoting() != null)
			this.quoting = dialect.getQuoting();
	}

	/** Returns how names are quoted and parameters written. */
	public Quoting getQuoting()
	{
		return quoting;
	}

	/** Sets how names are quoted and parameters written. */
	public void setQuoting(Quoting quoting)
	{
		this.quoting = quoting == null ? Quoting.DEFAULT : quoting;
	}

	/** Sets how names are quoted and parameters written (same as setQuoting). */
	public void setTransformer(Quoting transformer)
	{
		setQuoting(transformer);
	}

	/** Returns the metadata of the database the SQL is written for, or null. */
	public ColumnMetadata getMetadata()
	{
		return metadata;
	}

	/**
	 * Sets the metadata of the database the SQL is written for (as the dialect holds it), for
	 * the dialect hooks to read through getMetadata.
	 */
	public void setMetadata(ColumnMetadata metadata)
	{
		this.metadata = metadata;
	}

	/** Returns the generator that writes the nodes of the tree, or null (the tree writes them). */
	public SqlGenerator getGenerator()
	{
		return generator;
	}

	/**
	 * Sets the generator that writes the nodes of the tree (its hooks per kind of node), or
	 * null to let the dialect and the tree write them.
	 */
	public void setGenerator(SqlGenerator generator)
	{
		this.generator = generator;
	}

	/**
	 * Sets the parameter markers that the parser found in the text; they are numbered in
	 * their order when the text is written: each ? and each distinct :name gets the next
	 * number (a :name used again gets the number it got first).
	 */
	public void setPlaceholders(List<Token> placeholders)
	{
		this.placeholders = placeholders == null ? null : new ArrayList<Token>(placeholders);
	}

	/** Returns the parameter markers given by setPlaceholders, or null. */
	public List<Token> getPlaceholders()
	{
		return placeholders;
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Writes a statement, expression or tree node: by the dialect when it writes it, else by
	 * the tree; the parameter markers are then written as the quoting writes them.
	 */
	public String toSql(ColumnDefault statement)
	{
		return format(statement);
	}

	/**
	 * Writes a statement, expression or tree node (same as toSql).
	 */
	public String format(ColumnDefault statement)
	{
		boolean nested = SqlGenerator.current() != null;
		String sql = statementSql(statement);
		return nested ? sql : render(sql);
	}

	/** Writes a table name: its parts quoted with the quoting of the writer. */
	public String format(TableName table)
	{
		return quoteName(table);
	}

	/** Writes the SQL text of a statement, its parameter markers as they are. */
	protected String statementSql(ColumnDefault statement)
	{
		if (statement == null)
			return "";
		if (generator != null && statement instanceof Expression)
			return generator.write((Expression) statement);
		String sql = null;
		if (dialect != null)
		{
			try
			{
				sql = dialect.statementToString(statement);
				if (sql == null && statement instanceof QueryNode)
					sql = dialect.statementToString((QueryNode) statement);
			}
			catch (RuntimeException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new SqlException("42601", "The statement can not be written: " + e.getMessage(), e);
			}
		}
		if (sql != null)
			return sql;
		if (statement instanceof Expression)
			return ((Expression) statement).toSql();
		StringBuilder sb = new StringBuilder("SELECT ");
		ColumnDefinitions<Node> columns = statement.getColumns();
		if (columns == null || columns.isEmpty())
			sb.append('*');
		for (int i = 0; columns != null && i < columns.size(); i++)
		{
			sb.append(i == 0 ? "" : ", ").append(Expression.sqlOf(columns.get(i)));
		}
		if (statement.getTable() != null)
			sb.append(" FROM ").append(SelectNode.tableSql(statement.getTable()));
		if (statement.getCondition() != null)
			sb.append(" WHERE ").append(statement.getCondition().toSql());
		return sb.toString();
	}

	/**
	 * Writes an expression: by the generator when the writer has one, else by the dialect when
	 * it writes it, else by the expression. Written within the writing of a statement (for a
	 * generator hook), its parameter markers are left for the statement to number.
	 */
	public String translate(Expression expression)
	{
		if (expression == null)
			return "NULL";
		boolean nested = SqlGenerator.current() != null;
		if (generator != null)
		{
			String text = generator.write(expression);
			return nested ? text : render(text);
		}
		String sql = null;
		try
		{
			sql = dialect == null ? null : dialect.expressionToString(expression);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SqlException("42601", "The expression can not be written: " + e.getMessage(), e);
		}
		sql = sql != null ? sql : expression.toSql();
		return nested ? sql : render(sql);
	}

	/**
	 * Writes SQL text with its ? parameter markers written as the quoting writes parameters
	 * ($1, $2... for PostgreSQL, ? left as it is for standard SQL); a ?? is written as a ?
	 * that is no parameter. When the writer was given the placeholders of the text, its
	 * :name and @name markers are numbered too, in the same count (a name used again keeps its
	 * number).
	 */
	public String render(String sql)
	{
		boolean named = placeholders != null && sql != null && (sql.indexOf(':') >= 0 || sql.indexOf('@') >= 0);
		if (sql == null || sql.indexOf('?') < 0 && !named)
			return sql;
		List<Token> tokens;
		try
		{
			tokens = Token.tokenize(sql);
		}
		catch (SqlException e)
		{
			return sql;
		}
		StringBuilder sb = new StringBuilder(sql.length() + 8);
		java.util.Map<String, Integer> names = new java.util.HashMap<String, Integer>();
		int last = 0;
		int index = 0;
		for (int i = 0; i < tokens.size(); i++)
		{
			Token t = tokens.get(i);
			boolean variable = t.type == TokenType.Variable && !t.text.startsWith("@@");
			if (t.type != TokenType.Parameter && !variable)
				continue;
			boolean marker = t.text.equals("?");
			if (!marker && !(named && (t.text.startsWith(":") || variable)))
				continue;
			sb.append(sql, last, t.start);
			last = t.end;
			Token next = i + 1 < tokens.size() ? tokens.get(i + 1) : null;
			if (marker && next != null && next.type == TokenType.Parameter && next.text.equals("?")
					&& next.start == t.end)
			{
				sb.append('?');
				last = next.end;
				i++;
				continue;
			}
			int number;
			if (marker)
			{
				number = ++index;
			}
			else
			{
				String name = t.text.substring(1).toLowerCase(java.util.Locale.ROOT);
				Integer known = names.get(name);
				number = known != null ? known.intValue() : ++index;
				names.put(name, Integer.valueOf(number));
			}
			sb.append(quoting.hasIndexedParameters() ? quoting.formatParameter(number) : "?");
		}
		sb.append(sql, last, sql.length());
		return sb.toString();
	}

	/** Writes a table name, each part quoted with the quoting of the writer. */
	public String quoteName(TableName table)
	{
		if (table == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] {table.getServer(), table.getCatalog(), table.getSchema(), table.getName()})
		{
			if (part == null || part.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append('.');
			sb.append(quoting.quoteIdentifier(part));
		}
		return sb.toString();
	}

	/** Writes a table name (same as quoteName). */
	public String quoteTable(TableName table)
	{
		return quoteName(table);
	}

	/** Writes the names of a list of nodes (as the columns of an INSERT), quoted and separated by commas. */
	public String formatColumns(NodeList columns)
	{
		StringBuilder sb = new StringBuilder();
		for (Node n = columns == null ? null : columns.getFirst(); n != null; n = n.getNext())
		{
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(quoting.quoteIdentifier(n.getName()));
		}
		return sb.toString();
	}

	/** Writes the names of a list of nodes, quoted and separated by commas. */
	public String formatColumns(List<? extends Node> columns)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; columns != null && i < columns.size(); i++)
		{
			sb.append(i == 0 ? "" : ", ").append(quoting.quoteIdentifier(columns.get(i).getName()));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ gathering

	/** Writes a statement at the end of the gathered text (statements separated by semicolons). */
	public void write(ColumnDefault statement)
	{
		if (text.length() > 0)
			text.append(";\n");
		text.append(format(statement));
	}

	/** Writes a statement (as write(ColumnDefault)) and returns the gathered text. */
	public String write(Node statement)
	{
		write((ColumnDefault) statement);
		return getText();
	}

	/** Adds text at the end of the gathered text. */
	public void write(String sql)
	{
		text.append(sql);
	}

	/** Returns the gathered text. */
	public String getText()
	{
		return text.toString();
	}

	@Override
	public String toString()
	{
		return getText();
	}
}
