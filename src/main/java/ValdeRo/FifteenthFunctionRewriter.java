package ValdeRo;

/**
 * Function rule 15 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class FifteenthFunctionRewriter extends FunctionRuleGroup {

	FifteenthFunctionRewriter() {
		super();
	}
}
