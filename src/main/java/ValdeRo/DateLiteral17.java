package ValdeRo;

/**
 * Date literal 17 of {@link LiteralRegistry}: LAST_YEAR.
 */
final class DateLiteral17 extends CalendarRange {

	DateLiteral17(DriverProperties properties) {
		super(properties, "LAST_YEAR", YEAR, -1, 0, 0, 0);
	}
}
