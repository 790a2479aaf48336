package ValdeRo;

/**
 * Function rule 7 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class SeventhFunctionRewriter extends FunctionRuleGroup {

	SeventhFunctionRewriter() {
		super();
	}
}
