package ValdeRo;

/**
 * Date literal 16 of {@link LiteralRegistry}: THIS_YEAR.
 */
final class DateLiteral16 extends CalendarRange {

	DateLiteral16(DriverProperties properties) {
		super(properties, "THIS_YEAR", YEAR, 0, 0, 1, 0);
	}
}
