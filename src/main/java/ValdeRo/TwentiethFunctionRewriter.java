package ValdeRo;

/**
 * Function rule 20 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class TwentiethFunctionRewriter extends FunctionRuleGroup {

	TwentiethFunctionRewriter() {
		super();
	}
}
