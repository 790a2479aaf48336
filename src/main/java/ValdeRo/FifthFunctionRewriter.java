package ValdeRo;

/**
 * Function rule 5 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class FifthFunctionRewriter extends FunctionRuleGroup {

	FifthFunctionRewriter() {
		super();
	}
}
