package ValdeRo;

/**
 * Function rule 4 of the MySQL front end's column rewriter (ColumnRewriter): TIMESTAMPADD becomes DATEADD (TimestampAddRewriter).
 */
final class FourthFunctionRewriter extends FunctionRuleGroup {

	FourthFunctionRewriter() {
		super(new TimestampAddRewriter());
	}
}
