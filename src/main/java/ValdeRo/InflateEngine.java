package ValdeRo;

import java.util.Arrays;
import java.util.zip.Inflater;

/**
 * Inflates raw DEFLATE data (RFC 1951, no zlib header), as a GZIP member holds it, and gives
 * back the input it has not used once the compressed data ends.
 */
class InflateEngine extends Inflater {

	private byte[] input = ByteConstants.EMPTY_BYTES;
	private int inputEnd = 0;

	public InflateEngine() {
		super(true);
	}

	@Override
	public void setInput(byte[] b, int off, int len) {
		super.setInput(b, off, len);
		input = b;
		inputEnd = off + len;
	}

	@Override
	public void setInput(byte[] b) {
		setInput(b, 0, b.length);
	}

	/**
	 * Returns the input given and not used yet, such as the bytes that follow the end of the
	 * compressed data.
	 */
	public byte[] getRemainingInput() {
		int n = getRemaining();
		return Arrays.copyOfRange(input, inputEnd - n, inputEnd);
	}
}
