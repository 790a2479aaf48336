package ValdeRo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The BZip2 coder of 7z. Decoding goes through {@link Bzip2Decoder}; encoding writes a bzip2
 * stream from the format: run-length coding of runs of four or more, the Burrows-Wheeler
 * transform of each block (900k), move-to-front with RUNA/RUNB zero runs, and two Huffman tables
 * (the same code, every selector 0), with the block and stream CRCs.
 */
class Bzip2Coder extends CoderStage {

	private static final int BLOCK_MAX = 900000 - 19;

	private final boolean encoder;

	private ByteArrayOutputStream out;
	private long bits;
	private int bitCount;

	public Bzip2Coder(boolean encoder) {
		super(262658L);
		this.encoder = encoder;
	}

	@Override
	public void start() throws AsnException {
		byte[] in = readAll(0);
		if (!encoder) {
			Bzip2Decoder d = new Bzip2Decoder(new ByteArrayInputStream(in));
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = d.read(buf, 0, buf.length)) > 0) {
				o.write(buf, 0, n);
			}
			writeAll(o.toByteArray());
			return;
		}
		writeAll(compress(in));
	}

	private void put(int n, long value) {
		bits = (bits << n) | (value & ((1L << n) - 1));
		bitCount += n;
		while (bitCount >= 8) {
			out.write((int) (bits >>> (bitCount - 8)));
			bitCount -= 8;
		}
	}

	/** Compresses {@code data} into one bzip2 stream. */
	byte[] compress(byte[] data) {
		out = new ByteArrayOutputStream();
		bits = 0;
		bitCount = 0;
		put(8, 'B');
		put(8, 'Z');
		put(8, 'h');
		put(8, '9');
		int combined = 0;
		byte[] block = new byte[BLOCK_MAX + 5];
		int i = 0;
		while (i < data.length) {
			int n = 0, crc = -1;
			while (i < data.length && n + 5 <= BLOCK_MAX) {
				int run = 1;
				while (run < 255 && i + run < data.length && data[i + run] == data[i]) {
					run++;
				}
				for (int k = 0; k < run; k++) {
					crc = Bzip2Decoder.crc(crc, data[i]);
				}
				for (int k = 0; k < Math.min(run, 4); k++) {
					block[n++] = data[i];
				}
				if (run >= 4) {
					block[n++] = (byte) (run - 4);
				}
				i += run;
			}
			crc = ~crc;
			combined = ((combined << 1) | (combined >>> 31)) ^ crc;
			writeBlock(Arrays.copyOf(block, n), crc);
		}
		put(24, 0x177245);
		put(24, 0x385090);
		put(32, combined);
		if (bitCount > 0) {
			put(8 - bitCount, 0);
		}
		return out.toByteArray();
	}

	private void writeBlock(byte[] block, int crc) {
		int n = block.length;
		// the rotations sorted by prefix doubling
		Integer[] sa = new Integer[n];
		int[] rank = new int[n];
		int[] tmp = new int[n];
		for (int k = 0; k < n; k++) {
			sa[k] = k;
			rank[k] = block[k] & 0xFF;
		}
		for (int len = 1;; len <<= 1) {
			final int h = len;
			final int[] r = rank;
			java.util.Comparator<Integer> cmp = (a, b) -> r[a] != r[b] ? Integer.compare(r[a], r[b])
					: Integer.compare(r[(a + h) % n], r[(b + h) % n]);
			Arrays.sort(sa, cmp);
			tmp[sa[0]] = 0;
			for (int k = 1; k < n; k++) {
				tmp[sa[k]] = tmp[sa[k - 1]] + (cmp.compare(sa[k - 1], sa[k]) < 0 ? 1 : 0);
			}
			int[] t = rank;
			rank = tmp;
			tmp = t;
			if (rank[sa[n - 1]] == n - 1 || h >= n) {
				break;
			}
		}
		int origPtr = 0;
		boolean[] inUse = new boolean[256];
		byte[] last = new byte[n];
		for (int k = 0; k < n; k++) {
			if (sa[k] == 0) {
				origPtr = k;
			}
			last[k] = block[(sa[k] + n - 1) % n];
			inUse[last[k] & 0xFF] = true;
		}
		int[] seq = new int[256];
		int nInUse = 0;
		for (int k = 0; k < 256; k++) {
			if (inUse[k]) {
				seq[k] = nInUse++;
			}
		}
		int eob = nInUse + 1;
		int[] syms = new int[2 * n + 1];
		int count = 0, zeros = 0;
		int[] mtf = new int[nInUse];
		for (int k = 0; k < nInUse; k++) {
			mtf[k] = k;
		}
		for (int k = 0; k <= n; k++) {
			int j = 0;
			if (k < n) {
				int v = seq[last[k] & 0xFF];
				while (mtf[j] != v) {
					j++;
				}
				System.arraycopy(mtf, 0, mtf, 1, j);
				mtf[0] = v;
				if (j == 0) {
					zeros++;
					continue;
				}
			}
			if (zeros > 0) {
				zeros--;
				while (true) {
					syms[count++] = zeros & 1;
					if (zeros < 2) {
						break;
					}
					zeros = (zeros - 2) / 2;
				}
				zeros = 0;
			}
			syms[count++] = k < n ? j + 1 : eob;
		}
		HuffmanEncoder huff = new HuffmanEncoder(nInUse + 2, 17);
		for (int k = 0; k < count; k++) {
			huff.frequencies[syms[k]]++;
		}
		for (int k = 0; k < huff.frequencies.length; k++) {
			huff.frequencies[k]++;
		}
		huff.buildCodes();

		put(24, 0x314159);
		put(24, 0x265359);
		put(32, crc);
		put(1, 0);
		put(24, origPtr);
		int used16 = 0;
		for (int k = 0; k < 16; k++) {
			for (int b = 0; b < 16; b++) {
				if (inUse[k * 16 + b]) {
					used16 |= 0x8000 >>> k;
				}
			}
		}
		put(16, used16);
		for (int k = 0; k < 16; k++) {
			if ((used16 & (0x8000 >>> k)) != 0) {
				for (int b = 0; b < 16; b++) {
					put(1, inUse[k * 16 + b] ? 1 : 0);
				}
			}
		}
		int selectors = (count + 49) / 50;
		put(3, 2);
		put(15, selectors);
		for (int k = 0; k < selectors; k++) {
			put(1, 0);
		}
		for (int g = 0; g < 2; g++) {
			int cur = huff.codeLengths[0];
			put(5, cur);
			for (int s = 0; s < nInUse + 2; s++) {
				for (; cur < huff.codeLengths[s]; cur++) {
					put(2, 2);
				}
				for (; cur > huff.codeLengths[s]; cur--) {
					put(2, 3);
				}
				put(1, 0);
			}
		}
		for (int k = 0; k < count; k++) {
			put(huff.codeLengths[syms[k]], huff.codes[syms[k]]);
		}
	}
}
