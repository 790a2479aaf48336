package ValdeRo;

/**
 * Date literal 3 of {@link LiteralRegistry}: the first commit's {@link TomorrowDateFilter}.
 */
final class DateLiteral3 extends TomorrowDateFilter {

	DateLiteral3(DriverProperties properties) {
		super(properties);
	}
}
