package ValdeRo;

/**
 * Date literal 25 of {@link LiteralRegistry}: LAST_N_QUARTERS.
 */
final class DateLiteral25 extends CalendarRange {

	DateLiteral25(DriverProperties properties) {
		super(properties, "LAST_N_QUARTERS", QUARTER, 0, -1, 0, 0);
	}
}
