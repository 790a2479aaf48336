package ValdeRo;

/**
 * Date literal 5 of {@link LiteralRegistry}: LAST_30_DAYS.
 */
final class DateLiteral5 extends CalendarRange {

	DateLiteral5(DriverProperties properties) {
		super(properties, "LAST_30_DAYS", DAY, -30, 0, 0, 0);
	}
}
