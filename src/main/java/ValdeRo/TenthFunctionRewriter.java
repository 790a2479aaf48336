package ValdeRo;

/**
 * Function rule 10 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class TenthFunctionRewriter extends FunctionRuleGroup {

	TenthFunctionRewriter() {
		super();
	}
}
