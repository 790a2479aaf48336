package ValdeRo;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Decompresses bzip2 data (the format of bzip2 1.0): a stream header "BZh" and the block size,
 * then blocks, each Huffman coded move-to-front values of a Burrows-Wheeler transform of
 * run-length coded data, then an end-of-stream marker with the combined CRC of the blocks.
 * Several streams may follow one another: with {@link #setMultiStream(boolean)} true they are read
 * as one; otherwise {@link #read()} ends with each stream, and {@link #hasMoreStreams()} tells
 * whether another follows. Corrupt data is refused with an {@link AsnException} (code
 * {@link #ERROR_DATA}).
 */
class Bzip2Decoder extends InputStream {

	/** Error code of corrupt or truncated data. */
	public static final int ERROR_DATA = 701;

	private static final int MAX_GROUPS = 6;
	private static final int MAX_CODE_LENGTH = 20;
	private static final int GROUP_SIZE = 50;
	private static final int[] CRC_TABLE = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int c = i << 24;
			for (int k = 0; k < 8; k++) {
				c = (c & 0x80000000) != 0 ? (c << 1) ^ 0x04C11DB7 : c << 1;
			}
			CRC_TABLE[i] = c;
		}
	}

	/**
	 * Adds byte {@code b} to the bzip2 CRC {@code crc} (CRC-32, polynomial 0x04C11DB7, high bit first).
	 */
	static int crc(int crc, int b) {
		return (crc << 8) ^ CRC_TABLE[((crc >>> 24) ^ b) & 0xFF];
	}

	private final PushbackInputStream in;
	private final long length;
	private boolean closeStream = true;
	private boolean multiStream = true;

	private long bitBuffer = 0;
	private int bitCount = 0;

	/** Whether a stream header was read and its end not yet. */
	private boolean inStream = false;
	private int blockSize100k = 9;
	private int combinedCrc = 0;

	// the current block: bytes in BWT order, the inverse transform's links, the position in it
	private byte[] block = new byte[0];
	private int[] next = new int[0];
	private int blockLength = 0;
	private int produced = 0;
	private int position = 0;
	private int storedBlockCrc = 0;
	private int blockCrc = 0;

	// run-length decoding of the output: last byte, how many times it came, pending repeats
	private int lastByte = -1;
	private int runLength = 0;
	private int repeats = 0;

	/**
	 * A decoder of the bzip2 data of {@code source}, whose length is not known.
	 */
	public Bzip2Decoder(InputStream source) {
		this(source, -1L);
	}

	/**
	 * A decoder of the bzip2 data of {@code source}, {@code length} bytes long.
	 */
	public Bzip2Decoder(InputStream source, long length) {
		this.in = new PushbackInputStream(source, 1);
		this.length = length;
	}

	/**
	 * Sets whether {@link #close()} closes the source.
	 */
	public void setCloseStream(boolean value) {
		closeStream = value;
	}

	/**
	 * Sets whether the streams that follow one another are read as one.
	 */
	public void setMultiStream(boolean value) {
		multiStream = value;
	}

	/**
	 * The length of the compressed data, -1 where it is not known.
	 */
	public long getLength() {
		return length;
	}

	/**
	 * Whether a stream is open or another one follows in the data.
	 */
	public boolean hasMoreStreams() {
		if (inStream) {
			return true;
		}
		try {
			int b = in.read();
			if (b < 0) {
				return false;
			}
			in.unread(b);
			return true;
		} catch (IOException e) {
			throw new AsnException(e);
		}
	}

	/**
	 * Reads the header of the next stream: "BZh" and the block size digit.
	 */
	public void readHeader() {
		bitBuffer = 0;
		bitCount = 0;
		if (bits(8) != 'B' || bits(8) != 'Z' || bits(8) != 'h') {
			throw error("Not bzip2 data: bad stream signature");
		}
		int level = bits(8) - '0';
		if (level < 1 || level > 9) {
			throw error("Not bzip2 data: bad block size");
		}
		blockSize100k = level;
		combinedCrc = 0;
		inStream = true;
		blockLength = 0;
		produced = 0;
	}

	@Override
	public int read() {
		while (true) {
			if (repeats > 0) {
				repeats--;
				return output(lastByte);
			}
			if (produced < blockLength) {
				int b = block[position] & 0xFF;
				position = next[position];
				produced++;
				if (runLength == 4) {
					// the byte after four equal ones counts further repeats
					repeats = b;
					runLength = 0;
					continue;
				}
				if (b == lastByte) {
					runLength++;
				} else {
					lastByte = b;
					runLength = 1;
				}
				return output(b);
			}
			if (!nextBlock()) {
				return -1;
			}
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		int n = 0;
		while (n < count) {
			int b = read();
			if (b < 0) {
				break;
			}
			buffer[offset + n++] = (byte) b;
		}
		return n == 0 && count > 0 ? -1 : n;
	}

	@Override
	public void close() {
		if (closeStream) {
			try {
				in.close();
			} catch (IOException e) {
				throw new AsnException(e);
			}
		}
	}

	private int output(int b) {
		blockCrc = (blockCrc << 8) ^ CRC_TABLE[((blockCrc >>> 24) ^ b) & 0xFF];
		return b;
	}

	private static AsnException error(String message) {
		return new AsnException(ERROR_DATA, message);
	}

	// ---- bits ----

	private int bits(int n) {
		while (bitCount < n) {
			int b;
			try {
				b = in.read();
			} catch (IOException e) {
				throw new AsnException(e);
			}
			if (b < 0) {
				throw error("Unexpected end of bzip2 data");
			}
			bitBuffer = (bitBuffer << 8) | b;
			bitCount += 8;
		}
		bitCount -= n;
		return (int) ((bitBuffer >>> bitCount) & ((1L << n) - 1));
	}

	private boolean bit() {
		return bits(1) != 0;
	}

	// ---- blocks ----

	/**
	 * Ends the current block (checking its CRC) and reads the next one; at the end of a stream
	 * checks the combined CRC and goes on with the next stream where streams are read as one.
	 *
	 * @return false at the end of the data
	 */
	private boolean nextBlock() {
		if (blockLength > 0) {
			if (~blockCrc != storedBlockCrc) {
				throw error("bzip2 block CRC mismatch");
			}
			combinedCrc = ((combinedCrc << 1) | (combinedCrc >>> 31)) ^ storedBlockCrc;
			blockLength = 0;
			produced = 0;
		}
		if (!inStream) {
			if (!multiStream || !hasMoreStreams()) {
				return false;
			}
			readHeader();
		}
		long magic = ((long) bits(24) << 24) | bits(24);
		if (magic == 0x177245385090L) {
			int stored = bits(32);
			if (stored != combinedCrc) {
				throw error("bzip2 stream CRC mismatch");
			}
			bitCount = 0;
			inStream = false;
			if (multiStream && hasMoreStreams()) {
				readHeader();
				return true;
			}
			return false;
		}
		if (magic != 0x314159265359L) {
			throw error("Bad bzip2 block signature");
		}
		storedBlockCrc = bits(32);
		if (bit()) {
			throw error("Randomised bzip2 blocks are not supported");
		}
		readBlock(bits(24));
		blockCrc = -1;
		lastByte = -1;
		runLength = 0;
		repeats = 0;
		return true;
	}

	private void readBlock(int origPtr) {
		// the byte values in use
		int[] seqToUnseq = new int[256];
		int inUse = 0;
		int used16 = bits(16);
		for (int i = 0; i < 16; i++) {
			if ((used16 & (0x8000 >>> i)) != 0) {
				int used = bits(16);
				for (int j = 0; j < 16; j++) {
					if ((used & (0x8000 >>> j)) != 0) {
						seqToUnseq[inUse++] = i * 16 + j;
					}
				}
			}
		}
		if (inUse == 0) {
			throw error("bzip2 block uses no byte");
		}
		int alphaSize = inUse + 2;
		int groups = bits(3);
		int selectors = bits(15);
		if (groups < 2 || groups > MAX_GROUPS || selectors < 1) {
			throw error("Bad bzip2 Huffman groups");
		}
		// selectors, move-to-front coded
		byte[] mtfGroups = new byte[MAX_GROUPS];
		for (int i = 0; i < groups; i++) {
			mtfGroups[i] = (byte) i;
		}
		byte[] selector = new byte[selectors];
		for (int i = 0; i < selectors; i++) {
			int j = 0;
			while (bit()) {
				if (++j >= groups) {
					throw error("Bad bzip2 selector");
				}
			}
			byte v = mtfGroups[j];
			System.arraycopy(mtfGroups, 0, mtfGroups, 1, j);
			mtfGroups[0] = v;
			selector[i] = v;
		}
		// code lengths, delta coded, and the decoding tables of each group
		int[][] limit = new int[groups][MAX_CODE_LENGTH + 2];
		int[][] base = new int[groups][MAX_CODE_LENGTH + 2];
		int[][] perm = new int[groups][alphaSize];
		int[] minLength = new int[groups];
		for (int t = 0; t < groups; t++) {
			int[] lengths = new int[alphaSize];
			int current = bits(5);
			for (int i = 0; i < alphaSize; i++) {
				while (true) {
					if (current < 1 || current > MAX_CODE_LENGTH) {
						throw error("Bad bzip2 code length");
					}
					if (!bit()) {
						break;
					}
					current += bit() ? -1 : 1;
				}
				lengths[i] = current;
			}
			minLength[t] = createTables(lengths, alphaSize, limit[t], base[t], perm[t]);
		}
		// the move-to-front values, with runs of the first one coded by RUNA and RUNB
		int max = blockSize100k * 100000;
		byte[] data = new byte[max];
		int[] counts = new int[256];
		int[] mtf = new int[256];
		for (int i = 0; i < 256; i++) {
			mtf[i] = i;
		}
		int n = 0;
		int groupIndex = -1;
		int groupLeft = 0;
		int endOfBlock = inUse + 1;
		int runValue = 0;
		int runWeight = 1;
		boolean inRun = false;
		while (true) {
			if (groupLeft == 0) {
				if (++groupIndex >= selectors) {
					throw error("Bad bzip2 selector count");
				}
				groupLeft = GROUP_SIZE;
			}
			groupLeft--;
			int g = selector[groupIndex];
			int len = minLength[g];
			int code = bits(len);
			while (code > limit[g][len]) {
				if (++len > MAX_CODE_LENGTH) {
					throw error("Bad bzip2 Huffman code");
				}
				code = (code << 1) | bits(1);
			}
			int index = code - base[g][len];
			if (index < 0 || index >= alphaSize) {
				throw error("Bad bzip2 Huffman code");
			}
			int symbol = perm[g][index];
			if (symbol <= 1) {
				runValue += (symbol + 1) * runWeight;
				runWeight <<= 1;
				inRun = true;
				if (runValue > max) {
					throw error("bzip2 run exceeds the block");
				}
				continue;
			}
			if (inRun) {
				int b = seqToUnseq[mtf[0]];
				if (n + runValue > max) {
					throw error("bzip2 block too long");
				}
				counts[b] += runValue;
				while (runValue-- > 0) {
					data[n++] = (byte) b;
				}
				runValue = 0;
				runWeight = 1;
				inRun = false;
			}
			if (symbol == endOfBlock) {
				break;
			}
			if (n >= max) {
				throw error("bzip2 block too long");
			}
			int k = symbol - 1;
			int v = mtf[k];
			System.arraycopy(mtf, 0, mtf, 1, k);
			mtf[0] = v;
			int b = seqToUnseq[v];
			counts[b]++;
			data[n++] = (byte) b;
		}
		if (origPtr < 0 || origPtr >= Math.max(n, 1)) {
			throw error("Bad bzip2 origin pointer");
		}
		// the inverse Burrows-Wheeler transform, as links from each byte to the next
		int[] start = new int[256];
		for (int i = 1; i < 256; i++) {
			start[i] = start[i - 1] + counts[i - 1];
		}
		int[] links = new int[n];
		for (int i = 0; i < n; i++) {
			links[start[data[i] & 0xFF]++] = i;
		}
		block = data;
		next = links;
		blockLength = n;
		produced = 0;
		position = n == 0 ? 0 : links[origPtr];
	}

	/**
	 * Builds the canonical Huffman decoding tables of one group.
	 *
	 * @return the shortest code length
	 */
	private static int createTables(int[] lengths, int alphaSize, int[] limit, int[] base, int[] perm) {
		int minLen = MAX_CODE_LENGTH;
		int maxLen = 0;
		for (int i = 0; i < alphaSize; i++) {
			minLen = Math.min(minLen, lengths[i]);
			maxLen = Math.max(maxLen, lengths[i]);
		}
		int pp = 0;
		for (int i = minLen; i <= maxLen; i++) {
			for (int j = 0; j < alphaSize; j++) {
				if (lengths[j] == i) {
					perm[pp++] = j;
				}
			}
		}
		int[] count = new int[MAX_CODE_LENGTH + 2];
		for (int i = 0; i < alphaSize; i++) {
			count[lengths[i] + 1]++;
		}
		for (int i = 1; i < count.length; i++) {
			count[i] += count[i - 1];
		}
		for (int i = 0; i < limit.length; i++) {
			limit[i] = -1;
		}
		int vec = 0;
		for (int i = minLen; i <= maxLen; i++) {
			vec += count[i + 1] - count[i];
			limit[i] = vec - 1;
			vec <<= 1;
		}
		base[minLen] = count[minLen];
		for (int i = minLen + 1; i <= maxLen; i++) {
			base[i] = ((limit[i - 1] + 1) << 1) - count[i];
		}
		return minLen;
	}
}
