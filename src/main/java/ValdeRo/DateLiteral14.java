package ValdeRo;

/**
 * Date literal 14 of {@link LiteralRegistry}: LAST_QUARTER.
 */
final class DateLiteral14 extends CalendarRange {

	DateLiteral14(DriverProperties properties) {
		super(properties, "LAST_QUARTER", QUARTER, -1, 0, 0, 0);
	}
}
