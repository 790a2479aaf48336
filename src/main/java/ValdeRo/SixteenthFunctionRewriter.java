package ValdeRo;

/**
 * Function rule 16 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class SixteenthFunctionRewriter extends FunctionRuleGroup {

	SixteenthFunctionRewriter() {
		super();
	}
}
