package ValdeRo;

/**
 * Date literal 9 of {@link LiteralRegistry}: the first commit's {@link NextWeekFunction}.
 */
final class DateLiteral9 extends NextWeekFunction {

	DateLiteral9(DriverProperties properties) {
		super(properties);
	}
}
