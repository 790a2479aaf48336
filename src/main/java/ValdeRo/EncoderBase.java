package ValdeRo;

/**
 * The base of the encoding filters: the data given ({@link #update(byte[], int, int)}) is kept in
 * {@link #buffer} and the filter's {@link #process(byte[], int, int)} reads it with
 * {@link #readByte()}; {@link #finish()} asks the filter to end its output. The state is 0 before
 * the first data, 1 once the end is asked for, 2 when finished, 3 while encoding.
 */
abstract class EncoderBase {

	protected int state = 0;
	protected DataBuffer buffer = new DataBuffer();
	/** The number of bytes the filter has output. */
	protected long bytesWritten = 0;

	/**
	 * Processes what the buffer holds (the data just given is also passed).
	 */
	public abstract int process(byte[] input, int offset, int length) throws Asn1Exception;

	/**
	 * Gives the filter {@code length} bytes of {@code data} from {@code offset}.
	 */
	public int update(byte[] data, int offset, int length) throws Asn1Exception {
		if (state == 1 || state == 2) {
			throw new Asn1Exception(104, "The encoder is finished.");
		}
		buffer.append(data, offset, length);
		return process(data, offset, length);
	}

	/**
	 * Ends the output.
	 */
	public void finish() throws Asn1Exception {
		if (state != 2) {
			state = 1;
			process(ByteConstants.EMPTY_BYTES, 0, 0);
		}
	}

	/**
	 * Forgets the data given and the count of bytes output.
	 */
	public void reset() {
		buffer = new DataBuffer();
		bytesWritten = 0;
	}

	/**
	 * Whether all the data given has been read.
	 */
	protected boolean isInputEmpty() {
		return buffer.available() == 0;
	}

	/**
	 * The next byte of the data given, or -1 where all has been read.
	 */
	protected int readByte() {
		return buffer.read();
	}

	/**
	 * The number of bytes the filter has output.
	 */
	public long getBytesWritten() {
		return bytesWritten;
	}
}
