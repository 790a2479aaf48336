package ValdeRo;

import java.io.ByteArrayOutputStream;

/**
 * The data of one cipher operation: the input block, the output it gives, and the block size
 * of the cipher. A {@link BlockWriter} of the buffer transforms the input into the output.
 */
class CipherBuffer {

	/** The input of the operation. */
	private byte[] input;

	/** The output of the operation. */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	/** The block size of the cipher, in bytes. */
	private final int blockSize;

	/**
	 * Creates a buffer.
	 *
	 * @param input the input of the operation
	 * @param blockSize the block size of the cipher, in bytes
	 */
	CipherBuffer(byte[] input, int blockSize) {
		this.input = input == null ? new byte[0] : input;
		this.blockSize = blockSize;
	}

	/**
	 * Returns the input of the operation.
	 */
	public byte[] getInput() {
		return input;
	}

	/**
	 * Replaces the input of the operation.
	 */
	public void setInput(byte[] input) {
		this.input = input == null ? new byte[0] : input;
	}

	/**
	 * Returns the stream the output of the operation is written to.
	 */
	public ByteArrayOutputStream getOutput() {
		return output;
	}

	/**
	 * Returns the output written so far.
	 */
	public byte[] toByteArray() {
		return output.toByteArray();
	}

	/**
	 * Returns the block size of the cipher, in bytes.
	 */
	public int getBlockSize() {
		return blockSize;
	}
}
