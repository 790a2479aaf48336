package ValdeRo;

/**
 * Date literal 27 of {@link LiteralRegistry}: the first commit's {@link LastNYearsRange}.
 */
final class DateLiteral27 extends LastNYearsRange {

	DateLiteral27(DriverProperties properties) {
		super(properties);
	}
}
