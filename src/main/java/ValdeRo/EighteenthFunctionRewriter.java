package ValdeRo;

/**
 * Function rule 18 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class EighteenthFunctionRewriter extends FunctionRuleGroup {

	EighteenthFunctionRewriter() {
		super();
	}
}
