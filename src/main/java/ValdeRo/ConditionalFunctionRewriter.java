package ValdeRo;

/**
 * The conditional functions' rules of the function registry: IFNULL and ISNULL become CASE.
 */
final class ConditionalFunctionRewriter extends FunctionRuleGroup {

	ConditionalFunctionRewriter() {
		super(new IfNullToCase(), new NullCaseRewriter());
	}
}
