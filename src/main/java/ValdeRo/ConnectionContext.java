package ValdeRo;

import java.util.Hashtable;

/**
 * The context of one statement on its way to the data source: the query, its mode (the kind of
 * command, as a number), its parameters and the options given with it.
 * <p>
 * The live connection that the first commit's ConnectionContext.java held is
 * {@link PgConnection2}.
 */
public class ConnectionContext {

	private QueryText query;
	private SqlQuery sqlQuery;
	private final int type;
	private ColumnList values;
	private Hashtable<String, Object> parameters;
	private Hashtable<String, Object> properties;
	private String catalog;
	private String schema;

	public ConnectionContext(QueryText query, int type) {
		this(query, type, null, null);
	}

	public ConnectionContext(QueryText query, int type, Hashtable<String, Object> parameters, Hashtable<String, Object> properties) {
		this.query = query;
		this.type = type;
		this.parameters = parameters;
		this.properties = properties;
	}

	public ConnectionContext(QueryText query, ColumnList values, Hashtable<String, Object> parameters, Hashtable<String, Object> properties) {
		this(query, 1, parameters, properties);
		this.values = values;
	}

	/**
	 * A context for a command on a schema, such as CREATE SCHEMA.
	 */
	public ConnectionContext(String catalog, String schema, Hashtable<String, Object> parameters, Hashtable<String, Object> properties) {
		this((QueryText) null, 1, parameters, properties);
		this.catalog = catalog;
		this.schema = schema;
	}

	/** Returns the parsed query (same as getQuery). */
	public SqlQuery a() {
		return getQuery();
	}

	/**
	 * Gets the query, parsed as a SqlQuery (a QueryText given as text is parsed once).
	 */
	public SqlQuery getQuery() {
		if (sqlQuery == null && query != null)
			sqlQuery = query instanceof SqlQuery ? (SqlQuery) query : SqlQuery.parse(query.getText());
		return sqlQuery;
	}

	public void setQuery(SqlQuery query) {
		this.query = query;
		this.sqlQuery = query;
	}

	/** Sets the query as a QueryText; getQuery parses its text when first asked. */
	public void setQuery(QueryText query) {
		this.query = query;
		this.sqlQuery = query instanceof SqlQuery ? (SqlQuery) query : null;
	}

	public QueryText getQueryText() {
		return query;
	}

	/** Gets the query (the name the handlers use). */
	public QueryText getCommand() {
		return query;
	}

	/** Gets the kind of command, as the creator gave it. */
	public int getType() {
		return type;
	}

	/** Gets the kind of command (same as getType()): what a context made for another query of the statement takes. */
	public int getParams() {
		return type;
	}

	/** Gets the key under which the results of this statement are fetched: its text. */
	public String getKey() {
		return query == null ? "" : query.getText();
	}

	/** Gets the values of the statement's parameters, if any were given. */
	public ColumnList getValues() {
		return values;
	}

	/** Gets the named parameters (such as SpName), never null. */
	public Hashtable<String, Object> getParameters() {
		if (parameters == null)
			parameters = new Hashtable<String, Object>();
		return parameters;
	}

	/** Gets the options given with the statement, or null. */
	public Hashtable<String, Object> getProperties() {
		return properties;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}
}
