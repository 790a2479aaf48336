package ValdeRo;

/**
 * The aggregate functions' rules of the function registry: the first commit holds none.
 */
final class AggregateFunctionRewriter extends FunctionRuleGroup {

	AggregateFunctionRewriter() {
		super();
	}
}
