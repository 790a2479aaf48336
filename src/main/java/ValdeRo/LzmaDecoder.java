package ValdeRo;

import java.util.Arrays;

/**
 * The LZMA decoder of 7z, written from the format (range decoder, literal, match and rep coding
 * as the LZMA specification gives them). The properties are the 5 bytes of 7z's LZMA coder (lc,
 * lp, pb and the dictionary size); the data is decoded to the unpacked size where the output
 * stream gives one, else to the end marker.
 */
class LzmaDecoder extends CoderStage {

	final LzmaModel m = new LzmaModel();
	private byte[] in;
	private int inPos, inEnd;
	private int range, code;
	/** The output so far; the dictionary is the whole output. */
	byte[] out = new byte[1 << 16];
	int outPos = 0;

	public LzmaDecoder() {
		super(196865L);
	}

	@Override
	public void start() throws AsnException {
		byte[] p = props.length >= 5 ? props : ByteConstants.LZMA_PROPERTIES;
		m.setProperties(p[0] & 0xFF);
		m.reset();
		byte[] data = readAll(0);
		long size = -1;
		if (getStreamCount() > 0 && getStream(0) != null && getStream(0).getExpectedSize() > 0) {
			size = getStream(0).getExpectedSize();
		}
		decode(data, 0, data.length, size);
		getOutput(0).write(out, 0, outPos);
	}

	private int next() {
		if (inPos >= inEnd) {
			throw new AsnException(701, "LZMA data ends early.");
		}
		return in[inPos++] & 0xFF;
	}

	private int bit(short[] p, int i) {
		int bound = (range >>> 11) * p[i];
		int b;
		if (Integer.compareUnsigned(code, bound) < 0) {
			range = bound;
			p[i] += (2048 - p[i]) >>> 5;
			b = 0;
		} else {
			range -= bound;
			code -= bound;
			p[i] -= p[i] >>> 5;
			b = 1;
		}
		if ((range & 0xFF000000) == 0) {
			range <<= 8;
			code = (code << 8) | next();
		}
		return b;
	}

	private int tree(short[] p, int base, int bits) {
		int mm = 1;
		for (int i = 0; i < bits; i++) {
			mm = (mm << 1) | bit(p, base + mm);
		}
		return mm - (1 << bits);
	}

	private int reverse(short[] p, int base, int bits) {
		int mm = 1, sym = 0;
		for (int i = 0; i < bits; i++) {
			int b = bit(p, base + mm);
			mm = (mm << 1) | b;
			sym |= b << i;
		}
		return sym;
	}

	private int length(short[] p, int posState) {
		if (bit(p, 0) == 0) {
			return tree(p, 2 + posState * 8, 3);
		}
		if (bit(p, 1) == 0) {
			return 8 + tree(p, 2 + 128 + posState * 8, 3);
		}
		return 16 + tree(p, 2 + 256, 8);
	}

	private void put(byte b) {
		if (outPos == out.length) {
			out = Arrays.copyOf(out, out.length * 2);
		}
		out[outPos++] = b;
	}

	/**
	 * Decodes the range-coded data at {@code off} ({@code length} bytes) and appends to the output,
	 * until {@code size} bytes were added (or the end marker where size is -1). The model goes on
	 * from its state.
	 */
	void decode(byte[] data, int off, int length, long size) {
		in = data;
		inPos = off;
		inEnd = off + length;
		range = -1;
		next();
		code = 0;
		for (int i = 0; i < 4; i++) {
			code = (code << 8) | next();
		}
		long end = size < 0 ? Long.MAX_VALUE : outPos + size;
		while (outPos < end) {
			int posState = outPos & ((1 << m.pb) - 1);
			int st = m.state;
			if (bit(m.isMatch, (st << 4) + posState) == 0) {
				int base = m.literalBase(outPos, outPos > 0 ? out[outPos - 1] : 0);
				int sym = 1;
				if (st >= 7) {
					int match = out[outPos - m.rep0 - 1] & 0xFF;
					while (sym < 0x100) {
						int mb = (match >> 7) & 1;
						match <<= 1;
						int b = bit(m.literal, base + ((1 + mb) << 8) + sym);
						sym = (sym << 1) | b;
						if (mb != b) {
							break;
						}
					}
				}
				while (sym < 0x100) {
					sym = (sym << 1) | bit(m.literal, base + sym);
				}
				put((byte) sym);
				m.literalDone();
				continue;
			}
			int len;
			if (bit(m.isRep, st) != 0) {
				if (outPos == 0) {
					throw new AsnException(701, "Corrupt LZMA data.");
				}
				if (bit(m.isRepG0, st) == 0) {
					if (bit(m.isRep0Long, (st << 4) + posState) == 0) {
						m.state = st < 7 ? 9 : 11;
						put(out[outPos - m.rep0 - 1]);
						continue;
					}
				} else {
					int dist;
					if (bit(m.isRepG1, st) == 0) {
						dist = m.rep1;
					} else {
						if (bit(m.isRepG2, st) == 0) {
							dist = m.rep2;
						} else {
							dist = m.rep3;
							m.rep3 = m.rep2;
						}
						m.rep2 = m.rep1;
					}
					m.rep1 = m.rep0;
					m.rep0 = dist;
				}
				len = length(m.repLen, posState);
				m.state = st < 7 ? 8 : 11;
			} else {
				m.rep3 = m.rep2;
				m.rep2 = m.rep1;
				m.rep1 = m.rep0;
				len = length(m.len, posState);
				m.state = st < 7 ? 7 : 10;
				int slot = tree(m.posSlot, Math.min(len, 3) << 6, 6);
				int dist = slot;
				if (slot >= 4) {
					int direct = (slot >> 1) - 1;
					dist = (2 | (slot & 1)) << direct;
					if (slot < 14) {
						dist += reverse(m.specPos, dist - slot, direct);
					} else {
						int d = 0;
						for (int i = 0; i < direct - 4; i++) {
							range >>>= 1;
							code -= range;
							int t = code >> 31;
							code += range & t;
							d = (d << 1) + (t + 1);
							if ((range & 0xFF000000) == 0) {
								range <<= 8;
								code = (code << 8) | next();
							}
						}
						dist += (d << 4) + reverse(m.align, 0, 4);
					}
				}
				m.rep0 = dist;
				if (dist == -1) {
					break; // the end marker
				}
			}
			if (Integer.toUnsignedLong(m.rep0) >= outPos) {
				throw new AsnException(701, "Corrupt LZMA data: distance beyond the data.");
			}
			for (len += 2; len > 0 && outPos < end; len--) {
				put(out[outPos - m.rep0 - 1]);
			}
		}
	}
}
