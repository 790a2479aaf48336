package ValdeRo;

/**
 * The context in which a rewrite action works on the queries of a statement, under the name
 * that the join rewriters give it: what {@link Context} holds (the default catalog and schema,
 * the options that switch the steps on, the context of the query being built).
 */
public class ActionContext extends Context {

	/**
	 * Creates a context with no default catalog nor schema and no options.
	 */
	public ActionContext() {
		super();
	}

	/**
	 * Creates a context.
	 *
	 * @param catalog the default catalog (database), or null
	 * @param schema the default schema, or null
	 * @param options the options of the rewrite steps, or null for none
	 */
	public ActionContext(String catalog, String schema, OptionSet options) {
		super(catalog, schema, options);
	}
}
