package ValdeRo;

/**
 * Date literal 6 of {@link LiteralRegistry}: the first commit's {@link Last90DaysRange}.
 */
final class DateLiteral6 extends Last90DaysRange {

	DateLiteral6(DriverProperties properties) {
		super(properties);
	}
}
