package ValdeRo;

/**
 * Date literal 2 of {@link LiteralRegistry}: YESTERDAY.
 */
final class DateLiteral2 extends CalendarRange {

	DateLiteral2(DriverProperties properties) {
		super(properties, "YESTERDAY", DAY, -1, 0, 0, 0);
	}
}
