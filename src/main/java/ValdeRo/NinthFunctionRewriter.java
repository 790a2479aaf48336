package ValdeRo;

/**
 * Function rule 9 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class NinthFunctionRewriter extends FunctionRuleGroup {

	NinthFunctionRewriter() {
		super();
	}
}
