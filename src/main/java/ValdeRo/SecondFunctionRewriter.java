package ValdeRo;

/**
 * Function rule 2 of the MySQL front end's column rewriter (ColumnRewriter): ISNULL(x) becomes a CASE (NullCaseRewriter).
 */
final class SecondFunctionRewriter extends FunctionRuleGroup {

	SecondFunctionRewriter() {
		super(new NullCaseRewriter());
	}
}
