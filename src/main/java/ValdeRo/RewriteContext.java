package ValdeRo;

/**
 * What the rewrite steps know of the connection a statement runs on: the catalog and schema
 * that unqualified table names belong to, and the options that switch the steps on.
 */
public class RewriteContext {

	private final String catalog;
	private final String schema;
	private final OptionSet options;

	/**
	 * Creates a context with no default catalog nor schema.
	 */
	public RewriteContext() {
		this(null, null, null);
	}

	/**
	 * Creates a context.
	 *
	 * @param catalog the default catalog (database), or null
	 * @param schema the default schema, or null
	 */
	public RewriteContext(String catalog, String schema) {
		this(catalog, schema, null);
	}

	/**
	 * Creates a context.
	 *
	 * @param catalog the default catalog (database), or null
	 * @param schema the default schema, or null
	 * @param options the options of the rewrite steps, or null for none
	 */
	public RewriteContext(String catalog, String schema, OptionSet options) {
		this.catalog = catalog;
		this.schema = schema;
		this.options = options == null ? new OptionSet() : options;
	}

	/**
	 * Returns the default catalog (database), or null.
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * Returns the default schema, or null.
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Returns the options of the rewrite steps.
	 */
	public OptionSet getOptions() {
		return options;
	}

	/**
	 * Tells whether the given step is switched on.
	 *
	 * @param key the step
	 * @param defaultValue the answer if the options do not tell
	 */
	public boolean isEnabled(OptionKey key, boolean defaultValue) {
		return options.getBoolean(key, defaultValue);
	}
}
