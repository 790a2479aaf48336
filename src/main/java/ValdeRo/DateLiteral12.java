package ValdeRo;

/**
 * Date literal 12 of {@link LiteralRegistry}: NEXT_MONTH.
 */
final class DateLiteral12 extends CalendarRange {

	DateLiteral12(DriverProperties properties) {
		super(properties, "NEXT_MONTH", MONTH, 1, 0, 2, 0);
	}
}
