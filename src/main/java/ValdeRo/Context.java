package ValdeRo;

/**
 * The context in which the visitors of a rewrite pass walk the queries of a statement: what
 * {@link RewriteContext} holds (the default catalog and schema, the options that switch the
 * steps on) and the context of the query being built ({@link QueryContext}).
 */
public class Context extends RewriteContext {

	private final QueryContext query;

	/**
	 * Creates a context with no default catalog nor schema and no options.
	 */
	public Context() {
		this(null, null, null);
	}

	/**
	 * Creates a context.
	 *
	 * @param catalog the default catalog (database), or null
	 * @param schema the default schema, or null
	 * @param options the options of the rewrite steps, or null for none
	 */
	public Context(String catalog, String schema, OptionSet options) {
		super(catalog, schema, options);
		this.query = new QueryContext();
	}

	/**
	 * Returns the context of the query being built.
	 */
	public QueryContext getQueryContext() {
		return query;
	}
}
