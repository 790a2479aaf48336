package ValdeRo;

/**
 * The scalar functions' rules of the function registry: the first commit holds none.
 */
final class ScalarFunctionRewriter extends FunctionRuleGroup {

	ScalarFunctionRewriter() {
		super();
	}
}
