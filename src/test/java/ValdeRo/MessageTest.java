package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The wire protocol tells messages apart by their one-byte type code.
 */
class MessageTest {

	private static Message of(String symbol) { return new Message(symbol) { }; }

	@Test
	void symbolGivesTheWireTypeCode() {
		Message query = of("Q");
		assertEquals((byte) 'Q', query.getCode());
		assertTrue(query.hasCode((byte) 'Q'));
		assertTrue(query.sameCode(new Message((byte) 'Q') { }));
		assertFalse(query.sameCode(of("P")));
		assertTrue(of("P").compareTo(query) < 0);
		assertEquals(0, of("").getCode());
	}
}
