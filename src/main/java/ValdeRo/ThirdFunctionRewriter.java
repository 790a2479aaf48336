package ValdeRo;

/**
 * Function rule 3 of the MySQL front end's column rewriter (ColumnRewriter): UTC_DATE() becomes FORMAT(SYSUTCDATETIME(), ...) (SysUtcDateRewriter).
 */
final class ThirdFunctionRewriter extends FunctionRuleGroup {

	ThirdFunctionRewriter() {
		super(new SysUtcDateRewriter());
	}
}
