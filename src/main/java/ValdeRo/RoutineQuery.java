package ValdeRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A call of a routine of the server, as the driver runs it: a procedure with CALL name(args), a
 * function with SELECT * FROM name(args). The kind of the routine is looked up in pg_proc
 * (prokind, PostgreSQL 11 and later; before, every routine is a function). The parameters of the
 * call are bound as those of any statement; the descriptions of the routine's parameters are read
 * from the catalog when asked for.
 */
class RoutineQuery
{
	/** CALL [schema.]name(arguments), the arguments up to the last parenthesis. */
	private static final Pattern CALL = Pattern.compile(
			"^\\s*CALL\\s+((?:\"(?:[^\"]|\"\")+\"|[A-Za-z_][A-Za-z0-9_$]*)(?:\\s*\\.\\s*(?:\"(?:[^\"]|\"\")+\"|[A-Za-z_][A-Za-z0-9_$]*))?)\\s*\\((.*)\\)\\s*;?\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected final PgConnection2 connection;
	protected final String sql;
	private final String schema;
	private final String name;
	private final boolean procedure;
	private final ColumnList values;
	private final QueryOptions hints;
	private List<ColumnDescriptor> columnInfos;

	/**
	 * Creates a call.
	 *
	 * @param connection the live connection
	 * @param sql the text that runs the call
	 * @param schema the schema of the routine, or null
	 * @param name the name of the routine, or null when unknown
	 * @param procedure true for a procedure, false for a function
	 * @param values the parameter values, or null
	 * @param hints the options given with the statement, or null
	 */
	protected RoutineQuery(PgConnection2 connection, String sql, String schema, String name, boolean procedure,
			ColumnList values, QueryOptions hints)
	{
		this.connection = connection;
		this.sql = sql;
		this.schema = schema;
		this.name = name;
		this.procedure = procedure;
		this.values = values;
		this.hints = hints;
	}

	/**
	 * Reads a call given as CALL [schema.]name(arguments) and makes the statement that runs it.
	 *
	 * @param connection the live connection
	 * @param sql the text of the call
	 * @param values the parameter values, or null
	 * @param hints the options given with the statement, or null
	 * @return the call, or null when the text is not a call of that form
	 */
	public static RoutineQuery createFromSql(PgConnection2 connection, String sql, ColumnList values, QueryOptions hints) throws Exception
	{
		if (sql == null)
			return null;
		Matcher m = CALL.matcher(sql);
		if (!m.matches())
			return null;
		String qualified = m.group(1);
		String arguments = m.group(2).trim();
		String schema = null;
		String name = qualified;
		int dot = splitAt(qualified);
		if (dot >= 0)
		{
			schema = unquote(qualified.substring(0, dot).trim());
			name = unquote(qualified.substring(dot + 1).trim());
		}
		else
		{
			name = unquote(qualified.trim());
		}
		boolean procedure = isProcedure(connection, schema, name);
		String text = (procedure ? "CALL " : "SELECT * FROM ") + qualified.trim() + "(" + arguments + ")";
		return new RoutineQuery(connection, text, schema, name, procedure, values, hints);
	}

	/** Returns the place of the dot between the schema and the name, or -1. */
	private static int splitAt(String qualified)
	{
		boolean quoted = false;
		for (int i = 0; i < qualified.length(); i++)
		{
			char c = qualified.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (c == '.' && !quoted)
				return i;
		}
		return -1;
	}

	/** Returns a name as the catalog holds it: unquoted as written, else folded to lower case. */
	private static String unquote(String part)
	{
		if (part.length() >= 2 && part.startsWith("\"") && part.endsWith("\""))
			return part.substring(1, part.length() - 1).replace("\"\"", "\"");
		return part.toLowerCase(Locale.ROOT);
	}

	/**
	 * Tells whether the routine is a procedure: pg_proc.prokind is 'p' (PostgreSQL 11 and later).
	 */
	private static boolean isProcedure(PgConnection2 connection, String schema, String name) throws Exception
	{
		if (connection == null || connection.getServerMajorVersion() < 11)
			return false;
		StringBuilder q = new StringBuilder("SELECT p.prokind FROM pg_catalog.pg_proc p JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace WHERE p.proname = ");
		q.append('\'').append(name.replace("'", "''")).append('\'');
		if (schema != null)
			q.append(" AND n.nspname = '").append(schema.replace("'", "''")).append('\'');
		else
			q.append(" AND pg_catalog.pg_function_is_visible(p.oid)");
		q.append(" LIMIT 1");
		Connection2 result = connection.executeQuery(q.toString());
		try
		{
			if (!result.next())
				return false;
			Object kind = result.getValue(0);
			return kind != null && "p".equals(String.valueOf(kind));
		}
		finally
		{
			result.close();
		}
	}

	/** Tells whether the call is prepared and its result described like a statement's. */
	public boolean usesMeta()
	{
		return true;
	}

	/** Returns the statement that runs the call. */
	public SqlQuery getMetadata()
	{
		return SqlQuery.parse(sql);
	}

	/** Returns the text that runs the call. */
	public String getSql()
	{
		return sql;
	}

	/**
	 * Tells whether the call gives its rows itself (fetchRows) instead of running as a
	 * statement: a call whose options give the columns of its result.
	 */
	public boolean getHasRows()
	{
		return hints != null && hints.getColumns() != null && hints.getColumns().length > 0;
	}

	/**
	 * Runs the call and returns its result.
	 *
	 * @param context the statement
	 * @param mode the execution mode ({@link ModeFlags})
	 */
	public Connection2 fetchRows(StatementContext context, int mode) throws Exception
	{
		connection.beginIfNeeded(sql);
		return connection.runQuery(connection, context, sql, values, mode, true);
	}

	/**
	 * Tells whether the parameter values were written into the text of the call (so that no
	 * value is bound); the values of a RoutineQuery are bound as parameters.
	 */
	public boolean hasColumnInfos()
	{
		return false;
	}

	/**
	 * Returns the descriptions of the routine's parameters, read from the catalog (empty when the
	 * routine is unknown).
	 */
	public List<ColumnDescriptor> getColumnInfos() throws Exception
	{
		if (columnInfos == null)
		{
			columnInfos = new ArrayList<ColumnDescriptor>();
			if (name != null && connection != null)
			{
				ColumnDescriptor[] found = connection.getColumnPrivileges(schema, name, procedure, !procedure);
				if (found != null)
					columnInfos.addAll(Arrays.asList(found));
			}
		}
		return columnInfos;
	}

	/** Tells whether the parameter markers of the call are mapped as those of a statement. */
	public boolean hasParamMeta()
	{
		return true;
	}

	/** Tells whether the routine is a procedure (run with CALL). */
	public boolean isProcedure()
	{
		return procedure;
	}
}
