package ValdeRo;

/**
 * Date literal 10 of {@link LiteralRegistry}: the first commit's {@link ThisMonthFunction}.
 */
final class DateLiteral10 extends ThisMonthFunction {

	DateLiteral10(DriverProperties properties) {
		super(properties);
	}
}
