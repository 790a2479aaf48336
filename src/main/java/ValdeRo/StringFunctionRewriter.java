package ValdeRo;

/**
 * The string functions' rules of the function registry: the first commit holds none.
 */
final class StringFunctionRewriter extends FunctionRuleGroup {

	StringFunctionRewriter() {
		super();
	}
}
