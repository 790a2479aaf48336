package ValdeRo;

/**
 * The LZMA2 decoder of 7z: chunks of uncompressed data (control 1 or 2) and of LZMA data (control
 * 0x80 and up, with the unpacked and packed sizes, new properties where the reset calls for them)
 * decoded by {@link LzmaDecoder}'s model, up to the end byte 0.
 */
class Lzma2Decoder extends CoderStage {

	public Lzma2Decoder() {
		super(33L);
	}

	@Override
	public void start() throws AsnException {
		byte[] in = readAll(0);
		LzmaDecoder d = new LzmaDecoder();
		int pos = 0;
		boolean haveProps = false;
		while (true) {
			if (pos >= in.length) {
				throw new AsnException(701, "LZMA2 data ends early.");
			}
			int c = in[pos++] & 0xFF;
			if (c == 0) {
				break;
			}
			if (pos + 2 > in.length) {
				throw new AsnException(701, "LZMA2 data ends early.");
			}
			int unpacked = ((in[pos] & 0xFF) << 8 | (in[pos + 1] & 0xFF)) + 1;
			pos += 2;
			if (c < 0x80) {
				if (c > 2 || pos + unpacked > in.length) {
					throw new AsnException(701, "Corrupt LZMA2 chunk.");
				}
				for (int i = 0; i < unpacked; i++) {
					if (d.outPos == d.out.length) {
						d.out = java.util.Arrays.copyOf(d.out, d.out.length * 2);
					}
					d.out[d.outPos++] = in[pos + i];
				}
				pos += unpacked;
				continue;
			}
			unpacked += (c & 0x1F) << 16;
			if (pos + 2 > in.length) {
				throw new AsnException(701, "LZMA2 data ends early.");
			}
			int packed = ((in[pos] & 0xFF) << 8 | (in[pos + 1] & 0xFF)) + 1;
			pos += 2;
			int reset = (c >> 5) & 3;
			if (reset >= 2) {
				d.m.setProperties(in[pos++] & 0xFF);
				haveProps = true;
			} else if (!haveProps) {
				throw new AsnException(701, "LZMA2 chunk without properties.");
			}
			if (reset >= 1) {
				d.m.reset();
			}
			if (pos + packed > in.length) {
				throw new AsnException(701, "LZMA2 data ends early.");
			}
			d.decode(in, pos, packed, unpacked);
			pos += packed;
		}
		getOutput(0).write(d.out, 0, d.outPos);
	}
}
