package ValdeRo;

/**
 * Function rule 17 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class SeventeenthFunctionRewriter extends FunctionRuleGroup {

	SeventeenthFunctionRewriter() {
		super();
	}
}
