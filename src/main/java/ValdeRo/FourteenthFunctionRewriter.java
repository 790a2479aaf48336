package ValdeRo;

/**
 * Function rule 14 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class FourteenthFunctionRewriter extends FunctionRuleGroup {

	FourteenthFunctionRewriter() {
		super();
	}
}
