package ValdeRo;

/**
 * Date literal 24 of {@link LiteralRegistry}: NEXT_N_MONTHS.
 */
final class DateLiteral24 extends CalendarRange {

	DateLiteral24(DriverProperties properties) {
		super(properties, "NEXT_N_MONTHS", MONTH, 1, 0, 1, 1);
	}
}
