package ValdeRo;

/**
 * What a rewrite step knows of the connection a statement runs on, under the name that the join
 * criteria step gives it: the same as {@link RuleController} (the default catalog and schema,
 * and the options that switch the steps on).
 */
public class RuleContext extends RuleController {

	/**
	 * Creates a context with no default catalog nor schema and no options.
	 */
	public RuleContext() {
		super();
	}

	/**
	 * Creates a context.
	 *
	 * @param catalog the default catalog (database), or null
	 * @param schema the default schema, or null
	 * @param options the options of the steps, or null for none
	 */
	public RuleContext(String catalog, String schema, OptionSet options) {
		super(catalog, schema, options);
	}
}
