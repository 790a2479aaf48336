package ValdeRo;

/**
 * Date literal 11 of {@link LiteralRegistry}: LAST_MONTH.
 */
final class DateLiteral11 extends CalendarRange {

	DateLiteral11(DriverProperties properties) {
		super(properties, "LAST_MONTH", MONTH, -1, 0, 0, 0);
	}
}
