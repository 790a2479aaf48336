package ValdeRo;

import java.io.ByteArrayOutputStream;

/**
 * The LZMA2 encoder of 7z: the data in chunks of 64 KiB, each coded by {@link LzmaEncoder} with
 * its state reset (the first with the dictionary reset and the properties), or stored as it is
 * where LZMA would not make it smaller; then the end byte 0.
 */
class Lzma2Encoder extends CoderStage {

	private static final int CHUNK = 1 << 16;

	public Lzma2Encoder() {
		super(33L);
	}

	@Override
	public void start() throws AsnException {
		byte[] in = readAll(0);
		LzmaEncoder e = new LzmaEncoder();
		e.m.setProperties(new LzmaModel().properties());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean first = true, propsSent = false;
		for (int off = 0; off < in.length; off += CHUNK) {
			int n = Math.min(CHUNK, in.length - off);
			e.m.reset();
			byte[] packed = e.encode(in, off, n, false);
			if (packed.length >= n || packed.length > CHUNK) {
				out.write(first ? 1 : 2);
				out.write((n - 1) >> 8);
				out.write(n - 1);
				out.write(in, off, n);
			} else {
				out.write((first ? 0xE0 : propsSent ? 0xA0 : 0xC0) | ((n - 1) >> 16));
				out.write((n - 1) >> 8);
				out.write(n - 1);
				out.write((packed.length - 1) >> 8);
				out.write(packed.length - 1);
				if (first || !propsSent) {
					out.write(e.m.properties());
					propsSent = true;
				}
				out.write(packed, 0, packed.length);
			}
			first = false;
		}
		out.write(0);
		writeAll(out.toByteArray());
	}
}
