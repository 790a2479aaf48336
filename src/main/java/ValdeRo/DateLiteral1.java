package ValdeRo;

/**
 * Date literal 1 of {@link LiteralRegistry}: TODAY.
 */
final class DateLiteral1 extends CalendarRange {

	DateLiteral1(DriverProperties properties) {
		super(properties, "TODAY", DAY, 0, 0, 1, 0);
	}
}
