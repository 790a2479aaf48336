package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Message parts: sequences of elements encoded and decoded.
 */
class MessagePartsTest {

	@Test
	void compositeMessageWritesItsPartsAndReadsThemBack() {
		CompositeMessage out = new CompositeMessage(() -> new byte[] { 9, 9 });
		out.headerPart.tag = 0x02;
		out.headerPart.content = new byte[] { 1 };
		out.bodyPart.tag = 0x04;
		out.bodyPart.content = new byte[] { 'a', 'b' };
		out.footerPart.tag = 0x03;
		Output o = new Output();
		out.writeTo(o);
		byte[] der = o.toByteArray();
		assertArrayEquals(new byte[] { 0x30, 11, 2, 1, 1, 4, 2, 'a', 'b', 3, 2, 9, 9 }, der);

		CompositeMessage in = new CompositeMessage();
		// the first bytes are not enough: the message waits and goes on where it stopped
		int pos = in.decode(java.util.Arrays.copyOf(der, 8), 0);
		assertFalse(in.complete);
		assertEquals(der.length, in.decode(der, pos));
		assertTrue(in.complete);
		assertArrayEquals(new byte[] { 'a', 'b' }, in.bodyPart.content);
		assertArrayEquals(new byte[] { 9, 9 }, in.footerPart.content);
	}

	@Test
	void responseWriterReadsTheSignatureOnlyWhenATag2Follows() {
		byte[] signed = { 0x30, 9, 4, 1, 'h', 4, 1, 'b', 2, 1, 7 };
		ResponseWriter r = new ResponseWriter();
		assertEquals(signed.length, r.parse(signed, 0));
		assertTrue(r.complete);
		assertTrue(r.signaturePart.isPresent());
		assertArrayEquals(new byte[] { 7 }, r.signaturePart.content);

		byte[] unsigned = { 0x30, 9, 4, 1, 'h', 4, 1, 'b', 4, 1, 7 };
		ResponseWriter u = new ResponseWriter();
		assertEquals(unsigned.length, u.parse(unsigned, 0));
		assertFalse(u.signaturePart.isPresent());
		assertNull(u.signaturePart.content);
	}
}
