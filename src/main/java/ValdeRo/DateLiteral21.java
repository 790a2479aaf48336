package ValdeRo;

/**
 * Date literal 21 of {@link LiteralRegistry}: LAST_N_WEEKS.
 */
final class DateLiteral21 extends CalendarRange {

	DateLiteral21(DriverProperties properties) {
		super(properties, "LAST_N_WEEKS", WEEK, 0, -1, 0, 0);
	}
}
