package ValdeRo;

/**
 * Date literal 15 of {@link LiteralRegistry}: NEXT_QUARTER.
 */
final class DateLiteral15 extends CalendarRange {

	DateLiteral15(DriverProperties properties) {
		super(properties, "NEXT_QUARTER", QUARTER, 1, 0, 2, 0);
	}
}
