package ValdeRo;

/**
 * The core functions' rules of the function registry: the first commit holds none.
 */
final class CoreFunctionRewriter extends FunctionRuleGroup {

	CoreFunctionRewriter() {
		super();
	}
}
