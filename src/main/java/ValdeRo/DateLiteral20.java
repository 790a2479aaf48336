package ValdeRo;

/**
 * Date literal 20 of {@link LiteralRegistry}: NEXT_N_DAYS.
 */
final class DateLiteral20 extends CalendarRange {

	DateLiteral20(DriverProperties properties) {
		super(properties, "NEXT_N_DAYS", DAY, 1, 0, 1, 1);
	}
}
