package ValdeRo;

import java.io.ByteArrayOutputStream;

/**
 * The LZMA encoder of 7z, written from the format: a range encoder over the same model as
 * {@link LzmaDecoder}, with greedy matching through hash chains of 3-byte prefixes (literals,
 * matches, and matches at the last distance as rep matches), ending with the end marker. The
 * properties are the 5 bytes of 7z's LZMA coder (lc, lp, pb and the dictionary size).
 */
class LzmaEncoder extends CoderStage {

	private static final int MAX_LEN = 273;
	private static final int CHAIN = 48;

	final LzmaModel m = new LzmaModel();
	private ByteArrayOutputStream out;
	private long low;
	private int range;
	private int cache;
	private long cacheSize;
	private int dictSize = 1 << 20;

	public LzmaEncoder() {
		super(196865L);
	}

	@Override
	public void start() throws AsnException {
		byte[] p = props.length >= 5 ? props : ByteConstants.LZMA_PROPERTIES;
		m.setProperties(p[0] & 0xFF);
		dictSize = Math.max(4096, (p[1] & 0xFF) | (p[2] & 0xFF) << 8 | (p[3] & 0xFF) << 16 | (p[4] & 0xFF) << 24);
		m.reset();
		byte[] data = readAll(0);
		writeAll(encode(data, 0, data.length, true));
	}

	private void shiftLow() {
		if (low < 0xFF000000L || low > 0xFFFFFFFFL) {
			int carry = (int) (low >>> 32);
			int temp = cache;
			do {
				out.write(temp + carry);
				temp = 0xFF;
			} while (--cacheSize != 0);
			cache = (int) (low >>> 24) & 0xFF;
		}
		cacheSize++;
		low = (low & 0x00FFFFFFL) << 8;
	}

	private void bit(short[] p, int i, int b) {
		int bound = (range >>> 11) * p[i];
		if (b == 0) {
			range = bound;
			p[i] += (2048 - p[i]) >>> 5;
		} else {
			low += bound & 0xFFFFFFFFL;
			range -= bound;
			p[i] -= p[i] >>> 5;
		}
		while ((range & 0xFF000000) == 0) {
			range <<= 8;
			shiftLow();
		}
	}

	private void tree(short[] p, int base, int bits, int sym) {
		int mm = 1;
		for (int i = bits - 1; i >= 0; i--) {
			int b = (sym >>> i) & 1;
			bit(p, base + mm, b);
			mm = (mm << 1) | b;
		}
	}

	private void reverse(short[] p, int base, int bits, int sym) {
		int mm = 1;
		for (int i = 0; i < bits; i++) {
			int b = sym & 1;
			sym >>>= 1;
			bit(p, base + mm, b);
			mm = (mm << 1) | b;
		}
	}

	private void length(short[] p, int len, int posState) {
		if (len < 8) {
			bit(p, 0, 0);
			tree(p, 2 + posState * 8, 3, len);
		} else if (len < 16) {
			bit(p, 0, 1);
			bit(p, 1, 0);
			tree(p, 2 + 128 + posState * 8, 3, len - 8);
		} else {
			bit(p, 0, 1);
			bit(p, 1, 1);
			tree(p, 2 + 256, 8, len - 16);
		}
	}

	private void distance(int dist, int len) {
		int slot;
		if (Integer.compareUnsigned(dist, 4) < 0) {
			slot = dist;
		} else {
			int n = 31 - Integer.numberOfLeadingZeros(dist);
			slot = (n << 1) | ((dist >>> (n - 1)) & 1);
		}
		tree(m.posSlot, Math.min(len, 3) << 6, 6, slot);
		if (slot >= 4) {
			int direct = (slot >> 1) - 1;
			int base = (2 | (slot & 1)) << direct;
			int reduced = dist - base;
			if (slot < 14) {
				reverse(m.specPos, base - slot, direct, reduced);
			} else {
				for (int i = direct - 5; i >= 0; i--) {
					range >>>= 1;
					if (((reduced >>> (i + 4)) & 1) != 0) {
						low += range & 0xFFFFFFFFL;
					}
					while ((range & 0xFF000000) == 0) {
						range <<= 8;
						shiftLow();
					}
				}
				reverse(m.align, 0, 4, reduced & 15);
			}
		}
	}

	private static int hash(byte[] data, int p) {
		return (int) ((((data[p] & 0xFF) | (data[p + 1] & 0xFF) << 8 | (data[p + 2] & 0xFF) << 16) * 2654435761L) >>> 16) & 0xFFFF;
	}

	/**
	 * Encodes {@code length} bytes of {@code data} from {@code off} with a new range encoder, going
	 * on from the model's state; matches stay inside the range.
	 *
	 * @param endMarker whether to end with the end marker
	 * @return the range-coded bytes
	 */
	byte[] encode(byte[] data, int off, int length, boolean endMarker) {
		out = new ByteArrayOutputStream();
		low = 0;
		range = -1;
		cache = 0;
		cacheSize = 1;
		int[] head = new int[1 << 16];
		int[] prev = new int[length];
		java.util.Arrays.fill(head, -1);
		int end = off + length;
		int pos = off;
		while (pos < end) {
			int posState = pos & ((1 << m.pb) - 1);
			int st = m.state;
			int bestLen = 0, bestDist = 0;
			if (pos + 3 <= end) {
				int h = hash(data, pos);
				int max = Math.min(MAX_LEN, end - pos);
				int cand = head[h];
				for (int c = 0; c < CHAIN && cand >= 0 && pos - cand <= dictSize; c++) {
					int l = 0;
					while (l < max && data[cand + l] == data[pos + l]) {
						l++;
					}
					if (l > bestLen) {
						bestLen = l;
						bestDist = pos - cand - 1;
						if (l == max) {
							break;
						}
					}
					cand = prev[cand - off];
				}
				prev[pos - off] = head[h];
				head[h] = pos;
			}
			if (bestLen < 3) {
				bit(m.isMatch, (st << 4) + posState, 0);
				int base = m.literalBase(pos, pos > 0 ? data[pos - 1] : 0);
				int b = data[pos] & 0xFF;
				int sym = 1;
				boolean matched = st >= 7;
				int match = matched ? data[pos - m.rep0 - 1] & 0xFF : 0;
				for (int i = 7; i >= 0; i--) {
					int bt = (b >>> i) & 1;
					if (matched) {
						int mb = (match >>> i) & 1;
						bit(m.literal, base + ((1 + mb) << 8) + sym, bt);
						matched = mb == bt;
					} else {
						bit(m.literal, base + sym, bt);
					}
					sym = (sym << 1) | bt;
				}
				m.literalDone();
				pos++;
				continue;
			}
			bit(m.isMatch, (st << 4) + posState, 1);
			if (bestDist == m.rep0 && pos > off) {
				bit(m.isRep, st, 1);
				bit(m.isRepG0, st, 0);
				bit(m.isRep0Long, (st << 4) + posState, 1);
				length(m.repLen, bestLen - 2, posState);
				m.state = st < 7 ? 8 : 11;
			} else {
				bit(m.isRep, st, 0);
				length(m.len, bestLen - 2, posState);
				distance(bestDist, bestLen - 2);
				m.rep3 = m.rep2;
				m.rep2 = m.rep1;
				m.rep1 = m.rep0;
				m.rep0 = bestDist;
				m.state = st < 7 ? 7 : 10;
			}
			// the positions inside the match join the chains too
			for (int k = 1; k < bestLen && pos + k + 3 <= end; k++) {
				int q = pos + k;
				int h = hash(data, q);
				prev[q - off] = head[h];
				head[h] = q;
			}
			pos += bestLen;
		}
		if (endMarker) {
			int posState = end & ((1 << m.pb) - 1);
			bit(m.isMatch, (m.state << 4) + posState, 1);
			bit(m.isRep, m.state, 0);
			length(m.len, 0, posState);
			distance(-1, 0);
		}
		for (int i = 0; i < 5; i++) {
			shiftLow();
		}
		return out.toByteArray();
	}
}
