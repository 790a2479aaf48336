package ValdeRo;

/**
 * Function rule 6 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class SixthFunctionRewriter extends FunctionRuleGroup {

	SixthFunctionRewriter() {
		super();
	}
}
