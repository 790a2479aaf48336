package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The 7z coders made by {@link CoderBase#create}: LZMA and LZMA2 against streams liblzma made,
 * bzip2, the x86 and delta filters, deflate and 7zAES, and a corrupt stream refused.
 */
class SevenZipCodersTest {

	private static final byte[] TEXT = "abcabcabc, LZMA by liblzma; abcabcabc!\nabcabcabc, LZMA by liblzma; abcabcabc!\n"
			.getBytes(StandardCharsets.US_ASCII);

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static byte[] run(LzmaSettings s, boolean encode, byte[] in) {
		CoderStage c = (CoderStage) CoderBase.create(s, encode);
		if (c instanceof AesCoder) {
			((AesCoder) c).setPassword("secret");
		}
		int[] p = { 0 };
		c.setInput(0, (b, o, l) -> {
			int n = Math.min(l, in.length - p[0]);
			System.arraycopy(in, p[0], b, o, n);
			p[0] += n;
			return n;
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.setOutput(0, (b, o, l) -> out.write(b, o, l));
		c.execute();
		return out.toByteArray();
	}

	private static byte[] run(long id, boolean encode, byte[] in) {
		return run(LzmaSettings.create(id), encode, in);
	}

	@Test
	void lzmaAndLzma2ReadLiblzmaStreamsAndTheirOwn() {
		// made by Python's lzma (liblzma), raw, lc=3 lp=0 pb=2, with the end marker
		assertArrayEquals(TEXT, run(196865L, false, hex("00309888a61cf5f17199b982bf22c94defc2fd4a991a0d71c9ed16fd9"
				+ "66a58d4fb81c7fffff6e78000")));
		assertArrayEquals(TEXT, run(33L, false, hex("e0004d00235d00309888a61cf5f17199b982bf22c94defc2fd4a991a0d71c"
				+ "9ed16fd966a58d4e943c00000")));
		byte[] big = new byte[200000];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) ("0123456789".charAt(i % 10) + (i / 7000));
		}
		byte[] lzma = run(196865L, true, big);
		assertTrue(lzma.length < big.length / 10);
		assertArrayEquals(big, run(196865L, false, lzma));
		assertArrayEquals(big, run(33L, false, run(33L, true, big))); // four chunks
	}

	@Test
	void bzip2WritesAStreamItsDecoderReads() {
		byte[] data = new byte[5000];
		Arrays.fill(data, 0, 3000, (byte) 'a'); // long runs go through the first run-length stage
		System.arraycopy(TEXT, 0, data, 3000, TEXT.length);
		byte[] bz = run(262658L, true, data);
		assertEquals("BZh9", new String(bz, 0, 4, StandardCharsets.US_ASCII));
		assertArrayEquals(data, run(262658L, false, bz));
	}

	@Test
	void filtersConvertCallsAndDeltas() {
		// a CALL at 0 to +0 becomes a call to the absolute address 5; the filter keeps 4 bytes back
		byte[] code = { (byte) 0xE8, 0, 0, 0, 0, (byte) 0x90, (byte) 0x90, (byte) 0x90, (byte) 0x90, (byte) 0x90 };
		byte[] enc = run(50528515L, true, code);
		assertArrayEquals(new byte[] { (byte) 0xE8, 5, 0, 0, 0 }, Arrays.copyOf(enc, 5));
		assertArrayEquals(code, run(50528515L, false, enc));
		LzmaSettings delta = LzmaSettings.create(3L);
		delta.props = new byte[] { 0 };
		assertArrayEquals(new byte[] { 1, 1, 1, 1 }, run(3L, true, new byte[] { 1, 2, 3, 4 }));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, run(delta, false, new byte[] { 1, 1, 1, 1 }));
	}

	@Test
	void deflateAndAesRoundTrip() {
		assertArrayEquals(TEXT, run(262408L, false, run(262408L, true, TEXT)));
		LzmaSettings s = LzmaSettings.create(116459265L);
		s.props = new byte[] { (byte) (4 | 0xC0), 0x0F, 7, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
		byte[] enc = run(s, true, TEXT);
		assertEquals(80, enc.length); // padded to 16 bytes
		assertFalse(Arrays.equals(Arrays.copyOf(enc, 16), Arrays.copyOf(TEXT, 16)));
		assertArrayEquals(TEXT, Arrays.copyOf(run(s, false, enc), TEXT.length));
	}

	@Test
	void truncatedLzmaIsRefused() {
		byte[] lzma = run(196865L, true, TEXT);
		AsnException e = assertThrows(AsnException.class,
				() -> run(196865L, false, Arrays.copyOf(lzma, lzma.length / 2)));
		assertEquals(701, e.getErrorCode());
		assertNull(CoderBase.create(LzmaSettings.create(197633L), false)); // PPMd has no coder
	}
}
