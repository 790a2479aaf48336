package ValdeRo;

/**
 * Function rule 8 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class EighthFunctionRewriter extends FunctionRuleGroup {

	EighthFunctionRewriter() {
		super();
	}
}
