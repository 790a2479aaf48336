package ValdeRo;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

/**
 * Reads compressed data from a source stream and gives the uncompressed data: the source is
 * inflated by an {@link InflateEngine}. A format with a header reads it with the read methods
 * here before the data; a format with a trailer reads it in {@link #readTrailer()}, called once
 * the compressed data ends (the bytes that the engine received past the end are read first).
 * The uncompressed data is added to {@link #checksum} when one is set.
 */
public class CompressedInputStream extends InputStream {

	/** The stream the compressed data is read from. */
	protected InputStream source;

	/** The engine that inflates the data. */
	protected InflateEngine engine;

	/** The checksum of the uncompressed data, or null. */
	protected CrcChecksum checksum = null;

	/** The checksum that the data must have when the stream is closed, 0 for none. */
	protected long expectedChecksum = 0;

	/** The number of bytes read from the source. */
	protected long position = 0;

	/** Whether the stream is closed. */
	protected boolean closed = false;

	/** Whether closing the stream closes the source. */
	protected boolean closeSource = false;

	/** Whether the end of the compressed data was reached. */
	protected boolean endReached = false;

	/** The character set of the names and comments in the header; empty for the default. */
	protected String charset = "";

	private final byte[] inputBuffer;
	private final byte[] single = new byte[1];

	/**
	 * Creates a stream over the source.
	 *
	 * @param source the compressed data
	 * @param engine the engine that inflates it
	 * @param bufferSize the size of the blocks read from the source
	 */
	public CompressedInputStream(InputStream source, InflateEngine engine, int bufferSize) throws IOException {
		if (source == null || engine == null) {
			throw new IOException("A source stream and an engine are required.");
		}
		this.source = source;
		this.engine = engine;
		this.inputBuffer = new byte[bufferSize > 0 ? bufferSize : 4096];
	}

	/**
	 * Sets whether closing the stream closes the source.
	 */
	public void setCloseSource(boolean value) {
		closeSource = value;
	}

	/**
	 * Returns the number of (compressed) bytes read from the source.
	 */
	public long getBytesRead() {
		return position;
	}

	/**
	 * Allows reading on after the end of the compressed data, as for the next member of a
	 * multi-member file (with a new engine).
	 */
	public void resetMoreData() {
		endReached = false;
	}

	/**
	 * Tells whether the end of the compressed data was reached.
	 */
	public boolean isFinished() {
		return endReached;
	}

	/**
	 * Sets the character set of the names and comments in the header.
	 */
	public void setCharset(String charset) {
		this.charset = charset == null ? "" : charset;
	}

	/**
	 * Reads and checks the header that precedes the compressed data, with the character set set.
	 */
	public void checkHeader() throws IOException {
		readHeader(charset);
	}

	/**
	 * Reads the header that precedes the compressed data; there is none here. Formats with a
	 * header override it.
	 */
	public void readHeader(String encoding) throws IOException {
	}

	@Override
	public int read() throws IOException {
		int n;
		do {
			n = read(single, 0, 1);
		} while (n == 0);
		return n < 0 ? -1 : single[0] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (closed) {
			throw new IOException("The stream is closed.");
		}
		if (len == 0) {
			return 0;
		}
		if (endReached) {
			return -1;
		}
		while (true) {
			int n;
			try {
				n = engine.inflate(b, off, len);
			} catch (DataFormatException e) {
				throw new AsnException(102, "The compressed data is invalid: " + e.getMessage());
			}
			if (n > 0) {
				if (checksum != null) {
					checksum.update(b, off, n);
				}
				return n;
			}
			if (engine.finished() || engine.needsDictionary()) {
				endReached = true;
				readTrailer();
				return -1;
			}
			if (engine.needsInput()) {
				int got = source.read(inputBuffer, 0, inputBuffer.length);
				if (got < 0) {
					throw new EOFException("Unexpected end of the compressed data.");
				}
				position += got;
				engine.setInput(inputBuffer, 0, got);
			}
		}
	}

	/**
	 * Reads what follows the compressed data; there is nothing to read here. Formats with a
	 * trailer override it.
	 */
	protected void readTrailer() throws IOException {
	}

	/**
	 * Reads one byte that is not compressed data: first from the input the engine received past
	 * the end of the compressed data, then from the source.
	 */
	protected int readByte() throws IOException {
		if (engine.getRemaining() > 0) {
			byte[] rest = engine.getRemainingInput();
			engine.setInput(rest, 1, rest.length - 1);
			return rest[0] & 0xFF;
		}
		int b = source.read();
		if (b < 0) {
			throw new EOFException("Unexpected end of the stream.");
		}
		position++;
		return b;
	}

	/**
	 * Reads {@code n} bytes that are not compressed data (see {@link #readByte()}).
	 */
	protected byte[] readBytes(int n) throws IOException {
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			out[i] = (byte) readByte();
		}
		return out;
	}

	/**
	 * Reads a 32-bit number stored least significant byte first.
	 */
	protected int readInt() throws IOException {
		return (int) toInt(readBytes(4), 0, 4);
	}

	/**
	 * Returns the unsigned number stored least significant byte first in {@code length} bytes.
	 */
	protected static long toInt(byte[] data, int offset, int length) {
		long value = 0;
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	@Override
	public int available() throws IOException {
		if (closed) {
			throw new IOException("The stream is closed.");
		}
		return endReached ? 0 : 1;
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		engine.end();
		if (closeSource) {
			source.close();
		}
	}
}
