package ValdeRo;

/**
 * Date literal 22 of {@link LiteralRegistry}: NEXT_N_WEEKS.
 */
final class DateLiteral22 extends CalendarRange {

	DateLiteral22(DriverProperties properties) {
		super(properties, "NEXT_N_WEEKS", WEEK, 1, 0, 1, 1);
	}
}
