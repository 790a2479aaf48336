/*
 * Encodes the bytes read from a wrapped stream into Base64 text that callers pull one byte at a
 * time. Each time the encoded output runs out, read() calls fillBuffer, which reads a large chunk
 * of input, turns every complete 3-byte group into four alphabet characters, and carries 1–2
 * leftover bytes in pendingBytes into the next chunk. The running line length lives in lineLength
 * across fills, so a break pair goes after every 76 output characters for the whole stream. At end
 * of input the leftover bytes are flushed with '=' padding.
 */
package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

/**
 * BASE-64 인코딩은 파일, 이메일 주소 등을 전달하기에 적합하지 않은 8bit 이진데이터를
 * 주로 7bit 텍스트 코드로 변환하는 처리 과정을 말한다.
 **/

class Base64InputStream extends InputStream {
	/**
	 * Maps a 6-bit value (0–63) to its output character; the encoding indexes it with masked
	 * values, so each index stays in range.
	 */
	private static final char[] BASE64_ALPHABET = new char[64];

	static {
		BASE64_ALPHABET[0] = 'A';

		BASE64_ALPHABET[1] = 'B';

		BASE64_ALPHABET[2] = 'C';

		BASE64_ALPHABET[3] = 'D';

		BASE64_ALPHABET[4] = 'E';

		BASE64_ALPHABET[5] = 'F';

		BASE64_ALPHABET[6] = 'G';

		BASE64_ALPHABET[7] = 'H';

		BASE64_ALPHABET[8] = 'I';

		BASE64_ALPHABET[9] = 'J';

		BASE64_ALPHABET[10] = 'K';

		BASE64_ALPHABET[11] = 'L';

		BASE64_ALPHABET[12] = 'M';

		BASE64_ALPHABET[13] = 'N';

		BASE64_ALPHABET[14] = 'O';

		BASE64_ALPHABET[15] = 'P';

		BASE64_ALPHABET[16] = 'Q';

		BASE64_ALPHABET[17] = 'R';

		BASE64_ALPHABET[18] = 'S';

		BASE64_ALPHABET[19] = 'T';

		BASE64_ALPHABET[20] = 'U';

		BASE64_ALPHABET[21] = 'V';

		BASE64_ALPHABET[22] = 'W';

		BASE64_ALPHABET[23] = 'X';

		BASE64_ALPHABET[24] = 'Y';

		BASE64_ALPHABET[25] = 'Z';

		BASE64_ALPHABET[26] = 'a';

		BASE64_ALPHABET[27] = 'b';

		BASE64_ALPHABET[28] = 'c';

		BASE64_ALPHABET[29] = 'd';

		BASE64_ALPHABET[30] = 'e';

		BASE64_ALPHABET[31] = 'f';

		BASE64_ALPHABET[32] = 'g';

		BASE64_ALPHABET[33] = 'h';

		BASE64_ALPHABET[34] = 'i';

		BASE64_ALPHABET[35] = 'j';

		BASE64_ALPHABET[36] = 'k';

		BASE64_ALPHABET[37] = 'l';

		BASE64_ALPHABET[38] = 'm';

		BASE64_ALPHABET[39] = 'n';

		BASE64_ALPHABET[40] = 'o';

		BASE64_ALPHABET[41] = 'p';

		BASE64_ALPHABET[42] = 'q';

		BASE64_ALPHABET[43] = 'r';

		BASE64_ALPHABET[44] = 's';

		BASE64_ALPHABET[45] = 't';

		BASE64_ALPHABET[46] = 'u';

		BASE64_ALPHABET[47] = 'v';

		BASE64_ALPHABET[48] = 'w';

		BASE64_ALPHABET[49] = 'x';

		BASE64_ALPHABET[50] = 'y';

		BASE64_ALPHABET[51] = 'z';

		BASE64_ALPHABET[52] = '0';

		BASE64_ALPHABET[53] = '1';

		BASE64_ALPHABET[54] = '2';

		BASE64_ALPHABET[55] = '3';

		BASE64_ALPHABET[56] = '4';

		BASE64_ALPHABET[57] = '5';

		BASE64_ALPHABET[58] = '6';

		BASE64_ALPHABET[59] = '7';

		BASE64_ALPHABET[60] = '8';

		BASE64_ALPHABET[61] = '9';

		BASE64_ALPHABET[62] = '+';

		BASE64_ALPHABET[63] = '/';
	}

	/**
	 * Holds encoded output for the current chunk. Its 327680 bytes cover the worst case: 196608
	 * raw bytes give 65536 groups, or 262144 characters, plus about 3449 two-byte breaks, plus one
	 * padded group.
	 */
	private byte[] buffer = new byte[16 * 8 * 2560];

	/**
	 * bufferPos is the next output byte to hand out, and bufferLimit is one past the last valid
	 * one.
	 */
	private int bufferPos = 0;

	private int bufferLimit = 0;

	/**
	 * Counts characters on the current output line; it is not reset per chunk.
	 */
	private int lineLength = 0;

	private InputStream input = null;

	/**
	 * Input bytes (0–2) that did not complete a 3-byte group in the previous fill; they are placed
	 * at the front of the next raw chunk.
	 */
	private byte[] pendingBytes = new byte[0];

	public Base64InputStream(InputStream input) {
		this.input = input;
	}

	@Override
	public int read(byte[] buf, int off, int len)
			throws IOException {
		// Reads the first byte separately so that an immediate end of stream returns -1, as
		// InputStream requires. Later bytes end the copy early and return the count so far.
		int i = 0;
		int j = read();
		if (j == -1)
			return -1;
		buf[off] = (byte) j;
		try {
			for (i = 1; i < len; ++i) {
				j = read();
				if (j == -1)
					break;
				buf[(off + i)] = (byte) j;
			}
		} catch (IOException e) {
		}
		return i;
	}

	@Override
	public int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}

	@Override
	public int read() throws IOException {
		// Refills only when every byte in the buffer has been handed out; a refill that produces
		// nothing means the input is finished.
		if (this.bufferPos >= this.bufferLimit) {
			fillBuffer();
			if (this.bufferLimit == 0)
				return -1;
		}
		// Masks with 0xFF so a stored byte comes back as 0–255, never a negative value that would
		// look like -1.
		return (this.buffer[(this.bufferPos++)] & 0xFF);
	}

	@Override
	public void close() throws IOException {
		this.input.close();
	}

	private void fillBuffer() throws IOException {
		byte[] raw = new byte[16 * 8 * 1536];
		System.arraycopy(this.pendingBytes, 0, raw, 0,
				this.pendingBytes.length);
		int i = this.input.read(raw, this.pendingBytes.length,
				raw.length - this.pendingBytes.length);

		boolean eof = (i < 0);
		if (i < 0)
			i = 0;
		i += this.pendingBytes.length;
		// Keeps reading until at least one full group is available or the input ends. Without it a
		// short read would leave bufferLimit at 0, and read() would report end of stream too
		// early.
		while (!eof && (i < 3)) {
			int n = this.input.read(raw, i, raw.length - i);
			if (n < 0)
				eof = true;
			else
				i += n;
		}
		this.bufferPos = 0;
		this.bufferLimit = 0;

		// With i = 10, j = 3 groups are encoded and 10 % 3 = 1 byte moves to pendingBytes.
		int j = i / 3;

		this.pendingBytes = new byte[i % 3];
		System.arraycopy(raw, i - this.pendingBytes.length,
				this.pendingBytes, 0, this.pendingBytes.length);

		// Each group splits 24 bits into four 6-bit indices. For "Man" (0x4D 0x61 0x6E) the
		// indices are 19, 22, 5, 46, giving "TWFu". The masks cancel the sign extension of Java's
		// signed bytes.
		for (int k = 0; k < j; ++k) {
			this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[((raw[(k * 3)] >> 2) & 0x3F)];
			this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[(((raw[(k * 3)] << 4) & 0x30) + ((raw[(k * 3 + 1)] >> 4) & 0xF))];
			this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[(((raw[(k * 3 + 1)] << 2) & 0x3C) + ((raw[(k * 3 + 2)] >> 6) & 0x3))];
			this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[(raw[(k * 3 + 2)] & 0x3F)];
			this.lineLength += 4;
			// After 19 groups (76 characters) it appends the first byte of CR_BYTES and then of
			// LF_BYTES, and starts counting a new line.
			if (this.lineLength == 76) {
				this.buffer[(this.bufferLimit++)] = ByteConstants.CR_BYTES[0];
				this.buffer[(this.bufferLimit++)] = ByteConstants.LF_BYTES[0];
				this.lineLength = 0;
			}
		}
		// flush the remaining 1-2 bytes with padding at end of input
		if (eof && (this.pendingBytes.length > 0)) {
			// One leftover byte gives two characters and "==". For 'M' (0x4D) the indices are 19
			// and 16, so the output is "TQ==". Two leftover bytes give three characters and one
			// '='.
			if (this.pendingBytes.length == 1) {
				this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[(this.pendingBytes[0] >>> 2 & 0x3F)];
				this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[(this.pendingBytes[0] << 4 & 0x30)];
				this.buffer[(this.bufferLimit++)] = 61;
				this.buffer[(this.bufferLimit++)] = 61;
			} else if (this.pendingBytes.length == 2) {
				this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[(this.pendingBytes[0] >>> 2 & 0x3F)];
				this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[((this.pendingBytes[0] << 4 & 0x30) + (this.pendingBytes[1] >>> 4 & 0xF))];
				this.buffer[(this.bufferLimit++)] = (byte) BASE64_ALPHABET[(this.pendingBytes[1] << 2 & 0x3C)];
				this.buffer[(this.bufferLimit++)] = 61;
			}
			// Emptying pendingBytes means a later fill at end of input adds no second padded
			// group.
			this.pendingBytes = new byte[0];
			this.lineLength += 4;
			if (this.lineLength == 76) {
				this.buffer[(this.bufferLimit++)] = ByteConstants.CR_BYTES[0];
				this.buffer[(this.bufferLimit++)] = ByteConstants.LF_BYTES[0];
				this.lineLength = 0;
			}
		}
	}

}
