package ValdeRo;

/**
 * Function rule 12 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class TwelfthFunctionRewriter extends FunctionRuleGroup {

	TwelfthFunctionRewriter() {
		super();
	}
}
