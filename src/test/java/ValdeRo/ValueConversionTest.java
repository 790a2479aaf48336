package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * Conversions of parameter values to the types JDBC users expect, and date and time text.
 */
class ValueConversionTest {

	@Test
	void parametersConvertToTheirDeclaredType() {
		assertEquals(Integer.valueOf(42), new ColumnEntry("p", Types.INTEGER, " 42").getConvertedValue());
		assertEquals(new BigDecimal("12.50"), new ColumnEntry("p", Types.NUMERIC, "12.50").getConvertedValue());
		assertEquals(Boolean.TRUE, new ColumnEntry("p", Types.BOOLEAN, "true").getConvertedValue());
		assertNull(new ColumnEntry("p", Types.INTEGER, null).getConvertedValue());
		SqlException e = assertThrows(SqlException.class, () -> new ColumnEntry("p", Types.INTEGER, "4x2").getConvertedValue());
		assertEquals("22018", e.getErrorCode());
	}

	@Test
	void timestampsParseAndPrintAsPostgresReadsThem() {
		TimestampValue ts = TimestampValue.parse("2024-02-29 13:45:10.123456");
		assertEquals(2024, ts.getYear());
		assertEquals(2, ts.getMonth());
		assertEquals(123456000, ts.getNanos());
		assertEquals("2024-02-29 13:45:10.123456", ts.toString());

		TimestampValue date = TimestampValue.parse("2024-05-01");
		assertEquals("2024-05-01", date.toString());

		TimestampValue utc = TimestampValue.parse("2024-05-01T10:00:00Z");
		assertEquals(1714557600L, utc.getEpochSeconds());
	}

	@Test
	void impossibleDatesAreRejected() {
		assertEquals("22008", assertThrows(SqlException.class, () -> TimestampValue.parse("2023-02-30")).getErrorCode());
		assertEquals("22007", assertThrows(SqlException.class, () -> TimestampValue.parse("not a date")).getErrorCode());
	}
}
