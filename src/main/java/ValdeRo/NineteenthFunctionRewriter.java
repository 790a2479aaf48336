package ValdeRo;

/**
 * Function rule 19 of the MySQL front end's column rewriter (ColumnRewriter): the first commit holds no rule for this slot.
 */
final class NineteenthFunctionRewriter extends FunctionRuleGroup {

	NineteenthFunctionRewriter() {
		super();
	}
}
