package ValdeRo;

/**
 * The system functions' rules of the function registry: the first commit holds none.
 */
final class SystemFunctionRewriter extends FunctionRuleGroup {

	SystemFunctionRewriter() {
		super();
	}
}
