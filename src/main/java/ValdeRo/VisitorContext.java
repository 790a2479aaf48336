package ValdeRo;

/**
 * What the visitors of a rewrite pass know of the connection a statement runs on: the default
 * catalog and schema, and the options that switch the steps on.
 */
public class VisitorContext extends RewriteContext {

	/**
	 * Creates a context with no default catalog nor schema and no options.
	 */
	public VisitorContext() {
		super();
	}

	/**
	 * Creates a context.
	 *
	 * @param catalog the default catalog (database), or null
	 * @param schema the default schema, or null
	 * @param options the options of the steps, or null for none
	 */
	public VisitorContext(String catalog, String schema, OptionSet options) {
		super(catalog, schema, options);
	}
}
