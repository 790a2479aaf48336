package ValdeRo;

/**
 * Function rule 13 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class ThirteenthFunctionRewriter extends FunctionRuleGroup {

	ThirteenthFunctionRewriter() {
		super();
	}
}
