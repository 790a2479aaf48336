package ValdeRo;

/**
 * Date literal 23 of {@link LiteralRegistry}: the first commit's {@link LastNMonthsRange}.
 */
final class DateLiteral23 extends LastNMonthsRange {

	DateLiteral23(DriverProperties properties) {
		super(properties);
	}
}
