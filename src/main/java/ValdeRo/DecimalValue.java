package ValdeRo;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A decimal number read from a field of a binary message: an encoded INTEGER, or the text of a
 * number; zero where the field is not set.
 */
final class DecimalValue {

	private final BigDecimal value;

	private DecimalValue(BigDecimal value) {
		this.value = value;
	}

	/**
	 * Reads the number of a field (a DER encoded INTEGER or string, or a number).
	 */
	public static DecimalValue of(Object field) {
		if (field instanceof byte[]) {
			ByteReader r = new ByteReader((byte[]) field);
			if (r.peekTag() == 2) {
				return new DecimalValue(new BigDecimal(new BigInteger(r.readIntegerBytes())));
			}
			return new DecimalValue(new BigDecimal(r.readString().trim()));
		}
		if (field instanceof Number || field instanceof String) {
			return new DecimalValue(new BigDecimal(field.toString().trim()));
		}
		return new DecimalValue(BigDecimal.ZERO);
	}

	public BigDecimal toBigDecimal() {
		return value;
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}
}
