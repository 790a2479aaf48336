package ValdeRo;

/**
 * Function rule 1 of the MySQL front end's column rewriter (ColumnRewriter): IFNULL(a, b) becomes a CASE (IfNullToCase).
 */
final class FirstFunctionRewriter extends FunctionRuleGroup {

	FirstFunctionRewriter() {
		super(new IfNullToCase());
	}
}
