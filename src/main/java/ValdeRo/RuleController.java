package ValdeRo;

/**
 * What the rule-based rewrite steps ({@link QueryRewriteRule}) know of the connection a
 * statement runs on: the default catalog and schema, and the options that switch the rules on.
 */
public class RuleController extends RewriteContext {

	/**
	 * Creates a controller with no default catalog nor schema and no options.
	 */
	public RuleController() {
		super();
	}

	/**
	 * Creates a controller.
	 *
	 * @param catalog the default catalog (database), or null
	 * @param schema the default schema, or null
	 * @param options the options of the rules, or null for none
	 */
	public RuleController(String catalog, String schema, OptionSet options) {
		super(catalog, schema, options);
	}
}
