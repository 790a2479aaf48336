package ValdeRo;

/**
 * Date literal 26 of {@link LiteralRegistry}: NEXT_N_QUARTERS.
 */
final class DateLiteral26 extends CalendarRange {

	DateLiteral26(DriverProperties properties) {
		super(properties, "NEXT_N_QUARTERS", QUARTER, 1, 0, 1, 1);
	}
}
