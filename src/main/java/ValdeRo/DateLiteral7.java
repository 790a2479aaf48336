package ValdeRo;

/**
 * Date literal 7 of {@link LiteralRegistry}: THIS_WEEK.
 */
final class DateLiteral7 extends CalendarRange {

	DateLiteral7(DriverProperties properties) {
		super(properties, "THIS_WEEK", WEEK, 0, 0, 1, 0);
	}
}
