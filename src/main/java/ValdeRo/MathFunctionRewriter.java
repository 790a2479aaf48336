package ValdeRo;

/**
 * The math functions' rules of the function registry: the first commit holds none.
 */
final class MathFunctionRewriter extends FunctionRuleGroup {

	MathFunctionRewriter() {
		super();
	}
}
