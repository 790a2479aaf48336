package ValdeRo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A SELECT of the driver's system tables (sys_catalogs, sys_schemas, sys_tables, sys_views,
 * sys_tablecolumns, sys_procedures, sys_keycolumns), answered from the metadata of the server:
 * each system table the query names becomes a WITH query over information_schema, and the
 * query then runs on the server, which filters, sorts and joins its rows. The sys_ views whose
 * rows a class of the driver builds (sys_identity, sys_foreignkeys) are answered by that class.
 */
public class SystemTableQuery extends ServerCommand
{
	/** The query of each system table over information_schema, by its name in lower case. */
	private static final Map<String, String> TABLES = new HashMap<String, String>();

	static
	{
		TABLES.put("sys_catalogs", "SELECT catalog_name::text AS catalogname FROM information_schema.information_schema_catalog_name");
		TABLES.put("sys_schemas", "SELECT catalog_name::text AS catalogname, schema_name::text AS schemaname"
			+ " FROM information_schema.schemata");
		TABLES.put("sys_tables", "SELECT t.table_catalog::text AS catalogname, t.table_schema::text AS schemaname,"
			+ " t.table_name::text AS tablename, CASE WHEN t.table_type = 'BASE TABLE' THEN 'TABLE' ELSE t.table_type::text END AS tabletype,"
			+ " obj_description(format('%I.%I', t.table_schema, t.table_name)::regclass, 'pg_class') AS description,"
			+ " (t.is_insertable_into = 'YES') AS isupdateable FROM information_schema.tables t");
		TABLES.put("sys_views", "SELECT table_catalog::text AS catalogname, table_schema::text AS schemaname,"
			+ " table_name::text AS tablename, view_definition::text AS definition FROM information_schema.views");
		TABLES.put("sys_tablecolumns", "SELECT c.table_catalog::text AS catalogname, c.table_schema::text AS schemaname,"
			+ " c.table_name::text AS tablename, c.column_name::text AS columnname, c.data_type::text AS datatypename,"
			+ " c.character_maximum_length AS length, c.numeric_precision AS numericprecision, c.numeric_scale AS numericscale,"
			+ " (c.is_nullable = 'YES') AS isnullable, c.ordinal_position AS ordinal, c.column_default::text AS columndefault,"
			+ " (c.is_updatable = 'YES') AS isupdateable, EXISTS (SELECT 1 FROM information_schema.table_constraints k"
			+ " JOIN information_schema.key_column_usage u ON u.constraint_schema = k.constraint_schema AND u.constraint_name = k.constraint_name"
			+ " WHERE k.constraint_type = 'PRIMARY KEY' AND u.table_schema = c.table_schema AND u.table_name = c.table_name"
			+ " AND u.column_name = c.column_name) AS iskey FROM information_schema.columns c");
		TABLES.put("sys_procedures", "SELECT routine_catalog::text AS catalogname, routine_schema::text AS schemaname,"
			+ " routine_name::text AS procedurename, routine_type::text AS proceduretype, data_type::text AS returntype"
			+ " FROM information_schema.routines");
		TABLES.put("sys_keycolumns", "SELECT u.table_catalog::text AS catalogname, u.table_schema::text AS schemaname,"
			+ " u.table_name::text AS tablename, u.column_name::text AS columnname, (k.constraint_type = 'PRIMARY KEY') AS iskey,"
			+ " (k.constraint_type = 'FOREIGN KEY') AS isforeignkey, u.ordinal_position AS ordinal, u.constraint_name::text AS keyname"
			+ " FROM information_schema.key_column_usage u JOIN information_schema.table_constraints k"
			+ " ON k.constraint_schema = u.constraint_schema AND k.constraint_name = u.constraint_name");
	}

	/** The sys_ views whose rows a class of the driver builds (a {@link BaseTable}), by name in lower case. */
	private static final Map<String, Callable<BaseTable>> VIEWS = new HashMap<String, Callable<BaseTable>>();

	static
	{
		VIEWS.put("sys_identity", SysIdentityTable::new);
		VIEWS.put("sys_foreignkeys", ForeignKeysResult::new);
	}

	/** The view the query reads, or null for a query the server answers. */
	private BaseTable view;

	public SystemTableQuery()
	{
		super("SYSTEM TABLE");
	}

	/**
	 * Keeps a query of a sys_ view as it is written, and writes any other as it runs on the
	 * server (see rewrite).
	 */
	@Override
	public void setQueryText(QueryText queryText)
	{
		TableName table = queryText == null || queryText.getSelect() == null ? null : queryText.getSelect().getTable();
		Callable<BaseTable> maker = table == null || table.getName() == null ? null : VIEWS.get(table.getName().toLowerCase(Locale.ROOT));
		try
		{
			view = maker == null ? null : maker.call();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		super.setQueryText(queryText == null || view != null ? queryText : QueryText.parse(rewrite(queryText.getSql())));
	}

	/**
	 * Returns the rows of the sys_ view the query reads, as the view gives them for the query's
	 * WHERE clause, with the query's select list computed over them; a query of the other system
	 * tables runs on the server. The view runs on a layer in front of the connection's data
	 * source that gives the connection's settings ({@link AbstractConnection#getConnection()}).
	 */
	@Override
	public Connection2 execute() throws Exception
	{
		if (view == null)
			return super.execute();
		Node select = query.getSelect();
		List<ResultRow> rows = view.getRows(new AbstractConnection(context, getSession(), null) {}, select, getParameters());
		ProjectionCursor projection = new ProjectionCursor(context, select, new ViewExecutor(context, null).withData(view.columns, rows).build());
		projection.setColumnMapping(new ColumnMapping(Connection2.columnsOf(view.columns)));
		projection.open();
		return projection;
	}

	/** Returns the query as it runs on the server (its system tables written as WITH queries). */
	public QueryText getQueryText()
	{
		return query;
	}

	/**
	 * Tells whether a name is one of the driver's system tables (sys_tables, ...), case aside.
	 */
	static boolean isSystemTable(String name)
	{
		return name != null && TABLES.containsKey(name.toLowerCase(Locale.ROOT));
	}

	/**
	 * Writes the system tables that a query names (sys_x or sys.sys_x) as WITH queries over
	 * information_schema.
	 *
	 * @throws SqlException (42P01) for a sys_ table that the driver does not have
	 */
	static String rewrite(String sql)
	{
		List<Token> tokens = Token.tokenize(sql);
		StringBuilder body = new StringBuilder();
		StringBuilder with = new StringBuilder();
		Map<String, Boolean> added = new HashMap<String, Boolean>();
		int copied = 0;
		for (int i = 0; i < tokens.size(); i++)
		{
			Token t = tokens.get(i);
			if (t.type != TokenType.Identifier || !t.text.toLowerCase(Locale.ROOT).startsWith("sys_"))
				continue;
			boolean qualified = i >= 2 && tokens.get(i - 1).type == TokenType.Dot && tokens.get(i - 2).matches(SystemTables.SCHEMA);
			boolean other = !qualified && i >= 1 && tokens.get(i - 1).type == TokenType.Dot;
			if (other || (i + 1 < tokens.size() && tokens.get(i + 1).type == TokenType.Dot))
				continue; // a column or a table of another schema
			String name = t.text.toLowerCase(Locale.ROOT);
			String definition = TABLES.get(name);
			if (definition == null)
			{
				if (!followsFrom(tokens, qualified ? i - 2 : i))
					continue;
				throw new SqlException("42P01", "The system table " + t.text + " does not exist.");
			}
			int start = qualified ? tokens.get(i - 2).start : t.start;
			body.append(sql, copied, start).append(name);
			copied = t.end;
			if (added.put(name, Boolean.TRUE) == null)
				with.append(with.length() == 0 ? "" : ", ").append(name).append(" AS (").append(definition).append(')');
		}
		body.append(sql.substring(copied));
		if (with.length() == 0)
			return sql;
		String text = body.toString().trim();
		if (text.regionMatches(true, 0, "WITH", 0, 4) && text.length() > 4 && Character.isWhitespace(text.charAt(4)))
		{
			String rest = text.substring(4).trim();
			if (rest.regionMatches(true, 0, "RECURSIVE", 0, 9))
				return "WITH RECURSIVE " + with + ", " + rest.substring(9).trim();
			return "WITH " + with + ", " + rest;
		}
		return "WITH " + with + " " + text;
	}

	/** Tells whether the token at a position names a table: it follows FROM, JOIN or a comma of a FROM list. */
	private static boolean followsFrom(List<Token> tokens, int i)
	{
		return i >= 1 && (tokens.get(i - 1).matches("FROM") || tokens.get(i - 1).matches("JOIN"));
	}
}
