package ValdeRo;

/**
 * Date literal 19 of {@link LiteralRegistry}: LAST_N_DAYS.
 */
final class DateLiteral19 extends CalendarRange {

	DateLiteral19(DriverProperties properties) {
		super(properties, "LAST_N_DAYS", DAY, 0, -1, 0, 0);
	}
}
