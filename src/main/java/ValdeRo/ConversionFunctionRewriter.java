package ValdeRo;

/**
 * The conversion functions' rules of the function registry: the first commit holds none.
 */
final class ConversionFunctionRewriter extends FunctionRuleGroup {

	ConversionFunctionRewriter() {
		super();
	}
}
