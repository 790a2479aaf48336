package ValdeRo;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decompresses deflate data (RFC 1951, through {@link Inflater}) read from the underlying stream:
 * in zlib format (RFC 1950), or raw where {@link #setRawMode(boolean)} says so. In streaming mode
 * the data may come in parts: where the source has nothing more for now, {@link #read} returns -1
 * without ending the data, and reads on once more is there.
 */
class DecompressingInputStream extends InputStream {

	/** Error code of corrupt deflate data. */
	public static final int ERROR_DATA = 702;

	private final InputStream in;
	private Inflater inflater = null;
	private boolean raw = false;
	private boolean streaming = false;
	private final byte[] buffer = new byte[8192];

	public DecompressingInputStream(InputStream in) throws IOException {
		this.in = in;
	}

	/**
	 * Sets whether the data is raw deflate; before the first read.
	 */
	public void setRawMode(boolean value) {
		raw = value;
	}

	/**
	 * Sets whether the data comes in parts (see the class comment).
	 */
	public void setStreaming(boolean value) {
		streaming = value;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
	}

	@Override
	public int read(byte[] out, int offset, int length) throws IOException {
		if (inflater == null) {
			inflater = new Inflater(raw);
		}
		try {
			while (true) {
				int n = inflater.inflate(out, offset, length);
				if (n > 0 || length == 0) {
					return n;
				}
				if (inflater.finished()) {
					return -1;
				}
				if (inflater.needsDictionary()) {
					throw new AsnException(ERROR_DATA, "Deflate data needs a preset dictionary.");
				}
				int read = in.read(buffer, 0, buffer.length);
				if (read <= 0) {
					if (streaming) {
						return -1;
					}
					throw new AsnException(ERROR_DATA, "Unexpected end of deflate data.");
				}
				inflater.setInput(buffer, 0, read);
			}
		} catch (DataFormatException e) {
			throw new AsnException(ERROR_DATA, "Invalid deflate data: " + e.getMessage());
		}
	}

	@Override
	public void close() throws IOException {
		if (inflater != null) {
			inflater.end();
		}
		in.close();
	}
}
