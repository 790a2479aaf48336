package ValdeRo;

/**
 * The date functions' rules of the function registry: CURTIME and CURRENT_TIME, UTC_DATE, TIMESTAMPADD.
 */
final class DateFunctionRewriter extends FunctionRuleGroup {

	DateFunctionRewriter() {
		super(new CurrentTimeRewriter(), new SysUtcDateRewriter(), new TimestampAddRewriter());
	}
}
