package ValdeRo;

/**
 * Function rule 21 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class TwentyFirstFunctionRewriter extends FunctionRuleGroup {

	TwentyFirstFunctionRewriter() {
		super();
	}
}
