package ValdeRo;

import java.io.ByteArrayOutputStream;

/**
 * Writes bits as deflate (RFC 1951) packs them: from the least significant bit of each byte up.
 */
class BitOutput {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int buffer = 0;
	private int count = 0;

	/**
	 * Writes the {@code count} low bits of {@code value}, least significant first.
	 */
	public void writeBits(int value, int count) {
		for (int i = 0; i < count; i++) {
			buffer |= ((value >>> i) & 1) << this.count;
			if (++this.count == 8) {
				out.write(buffer);
				buffer = 0;
				this.count = 0;
			}
		}
	}

	/**
	 * Writes a Huffman code of {@code length} bits, most significant bit first (as deflate
	 * writes codes).
	 */
	public void writeCode(int code, int length) {
		for (int i = length - 1; i >= 0; i--) {
			writeBits((code >>> i) & 1, 1);
		}
	}

	/**
	 * The bytes written, the last one padded with zero bits.
	 */
	public byte[] toByteArray() {
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		byte[] full = out.toByteArray();
		copy.write(full, 0, full.length);
		if (count > 0) {
			copy.write(buffer);
		}
		return copy.toByteArray();
	}
}
