package ValdeRo;

import java.util.PriorityQueue;

/**
 * A Huffman code as deflate (RFC 1951) uses it: the code lengths are made from the symbols'
 * {@link #frequencies}, no longer than the limit, and the codes are the canonical ones for those
 * lengths. {@link #writeTable(BitOutput)} writes the lengths of a code-length code (19 symbols,
 * in deflate's order); {@link #writeSymbol(byte)} then writes symbols to that output.
 */
class HuffmanEncoder {

	/** The order in which deflate writes the lengths of the code-length code. */
	static final int[] CODE_LENGTH_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

	/** How often each symbol comes. */
	public int[] frequencies;
	/** The code length of each symbol (0 for a symbol that does not come). */
	public int[] codeLengths;
	/** The code of each symbol. */
	public int[] codes;
	private final int maxLength;
	private BitOutput output = null;

	/**
	 * A code of {@code symbols} symbols whose codes are at most {@code maxLength} bits long.
	 */
	public HuffmanEncoder(int symbols, int maxLength) {
		this.frequencies = new int[symbols];
		this.codeLengths = new int[symbols];
		this.codes = new int[symbols];
		this.maxLength = maxLength;
	}

	/**
	 * Makes the code lengths and the codes from the frequencies.
	 */
	public void buildCodes() {
		int[] f = frequencies.clone();
		while (!lengthsFrom(f)) {
			for (int i = 0; i < f.length; i++) {
				if (f[i] > 0) {
					f[i] = (f[i] + 1) / 2;
				}
			}
		}
		int[] count = new int[maxLength + 1];
		for (int l : codeLengths) {
			if (l > 0) {
				count[l]++;
			}
		}
		int[] next = new int[maxLength + 2];
		int code = 0;
		for (int bits = 1; bits <= maxLength; bits++) {
			code = (code + count[bits - 1]) << 1;
			next[bits] = code;
		}
		for (int i = 0; i < codeLengths.length; i++) {
			if (codeLengths[i] > 0) {
				codes[i] = next[codeLengths[i]]++;
			}
		}
	}

	// Huffman's construction; false where a code would be longer than the limit
	private boolean lengthsFrom(int[] f) {
		int n = f.length;
		int[] parent = new int[2 * n];
		PriorityQueue<long[]> queue = new PriorityQueue<long[]>((a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0])
				: Long.compare(a[1], b[1]));
		for (int i = 0; i < n; i++) {
			if (f[i] > 0) {
				queue.add(new long[] { f[i], i });
			}
		}
		java.util.Arrays.fill(codeLengths, 0);
		if (queue.size() == 1) {
			codeLengths[(int) queue.peek()[1]] = 1;
			return true;
		}
		int nextNode = n;
		while (queue.size() > 1) {
			long[] a = queue.poll();
			long[] b = queue.poll();
			parent[(int) a[1]] = nextNode;
			parent[(int) b[1]] = nextNode;
			queue.add(new long[] { a[0] + b[0], nextNode++ });
		}
		int root = nextNode - 1;
		for (int i = 0; i < n; i++) {
			if (f[i] > 0) {
				int depth = 0;
				for (int p = i; p != root; p = parent[p]) {
					depth++;
				}
				if (depth > maxLength) {
					return false;
				}
				codeLengths[i] = depth;
			}
		}
		return true;
	}

	/**
	 * Writes this code's table as deflate writes the code-length code: the number of lengths less
	 * 4 (4 bits), then the lengths (3 bits each) in deflate's order; the symbols written after go to
	 * {@code out}.
	 */
	public void writeTable(BitOutput out) {
		output = out;
		int count = CODE_LENGTH_ORDER.length;
		while (count > 4 && codeLengths[CODE_LENGTH_ORDER[count - 1]] == 0) {
			count--;
		}
		out.writeBits(count - 4, 4);
		for (int i = 0; i < count; i++) {
			out.writeBits(codeLengths[CODE_LENGTH_ORDER[i]], 3);
		}
	}

	/**
	 * Writes the code of {@code symbol} to the output given to {@link #writeTable(BitOutput)}.
	 */
	public void writeSymbol(byte symbol) {
		int s = symbol & 0xFF;
		if (output == null || codeLengths[s] == 0) {
			throw new AsnException(703, "Symbol " + s + " has no code");
		}
		output.writeCode(codes[s], codeLengths[s]);
	}
}
