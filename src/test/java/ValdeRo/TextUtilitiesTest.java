package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The parsing, splitting and formatting rules of the text utilities that settings and errors rest on.
 */
class TextUtilitiesTest {

	@Test
	void connectionStringFillsUrlPattern() {
		String url = StringUtils.v("Server=db.local; port=5433;Database='my;db'", "${Server}:${Port}/${Database}?u=${User}");
		assertEquals("db.local:5433/my;db?u=", url);
	}

	@Test
	void integersParseWithDefaultAndRejectGarbage() {
		assertEquals(7, StringUtils.parseInt(null, 7));
		assertEquals(7, StringUtils.parseInt("  ", 7));
		assertEquals(-12, StringUtils.parseInt(" -12 ", 7));
		SqlException e = assertThrows(SqlException.class, () -> StringUtils.parseInt("12x", 7));
		assertTrue(e.getMessage().contains("12x"));
	}

	@Test
	void splitKeepsOrDropsEmptyParts() {
		assertArrayEquals(new String[] {"a", "", " b "}, StringUtils.split("a,, b ", ","));
		assertArrayEquals(new String[] {"a", "b"}, StringUtils.split("a,, b ", true, ","));
	}

	@Test
	void formatFillsPlaceholdersAndKeepsQuotes() {
		assertEquals("Table 'users' has 3 rows.", StringUtils.format("Table '{0}' has {1} rows.", false, "users", 3));
		assertEquals("", new EscapedStringBuilder().toString());
	}
}
