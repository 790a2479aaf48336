package ValdeRo;

/**
 * Date literal 18 of {@link LiteralRegistry}: NEXT_YEAR.
 */
final class DateLiteral18 extends CalendarRange {

	DateLiteral18(DriverProperties properties) {
		super(properties, "NEXT_YEAR", YEAR, 1, 0, 2, 0);
	}
}
