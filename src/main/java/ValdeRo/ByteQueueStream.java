package ValdeRo;

/**
 * The input a codec has been given and not yet decoded (see {@link AppendableInputStream}).
 * {@link #append(byte[], int, int)} takes the bytes from {@code from} up to {@code to}, as the
 * codec passes the end of its input.
 */
class ByteQueueStream extends AppendableInputStream {

	/**
	 * Appends the bytes of {@code bytes} from {@code from} up to {@code to} (excluded).
	 */
	@Override
	public void append(byte[] bytes, int from, int to) {
		super.append(bytes, from, to - from);
	}

	@Override
	public void append(byte[] bytes) {
		super.append(bytes, 0, bytes.length);
	}
}
