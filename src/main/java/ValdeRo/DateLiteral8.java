package ValdeRo;

/**
 * Date literal 8 of {@link LiteralRegistry}: LAST_WEEK.
 */
final class DateLiteral8 extends CalendarRange {

	DateLiteral8(DriverProperties properties) {
		super(properties, "LAST_WEEK", WEEK, -1, 0, 0, 0);
	}
}
