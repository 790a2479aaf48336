package ValdeRo;

/**
 * Date literal 4 of {@link LiteralRegistry}: LAST_7_DAYS.
 */
final class DateLiteral4 extends CalendarRange {

	DateLiteral4(DriverProperties properties) {
		super(properties, "LAST_7_DAYS", DAY, -7, 0, 0, 0);
	}
}
