package ValdeRo;

/**
 * Date literal 13 of {@link LiteralRegistry}: the first commit's {@link ThisQuarterRange}.
 */
final class DateLiteral13 extends ThisQuarterRange {

	DateLiteral13(DriverProperties properties) {
		super(properties);
	}
}
