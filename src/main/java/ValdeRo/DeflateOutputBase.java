package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The base of a stream that writes deflate data in a container (gzip): the header before the
 * first data, the compressed data through {@link #compressor} into {@link #output}, the trailer
 * when closed.
 */
abstract class DeflateOutputBase extends OutputStream {

	/** Where the container is written. */
	protected CompressingOutput output;
	/** The deflater, which writes into {@link #output}. */
	protected CompressingOutputStream compressor;
	protected boolean closed = true;
	private boolean headerWritten = false;

	/**
	 * Writes the container's header.
	 */
	protected abstract void writeHeader() throws IOException;

	/**
	 * Writes the container's trailer.
	 */
	protected abstract void writeTrailer() throws IOException;

	private void start() throws IOException {
		if (closed) {
			throw new IOException("The stream is closed.");
		}
		if (!headerWritten) {
			headerWritten = true;
			writeHeader();
		}
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		start();
		compressor.write(data, offset, length);
	}

	@Override
	public void flush() throws IOException {
		if (!closed && headerWritten) {
			compressor.flush();
		}
	}

	/**
	 * Ends the data and writes the trailer, leaving the underlying stream open.
	 */
	public void finish() throws IOException {
		start();
		compressor.finish();
		writeTrailer();
		output.flush();
		closed = true;
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			finish();
			output.close();
		}
	}

	/**
	 * Writes a 32-bit value, least significant byte first.
	 */
	protected void writeInt(int value) throws IOException {
		output.write(value & 0xFF);
		output.write((value >>> 8) & 0xFF);
		output.write((value >>> 16) & 0xFF);
		output.write((value >>> 24) & 0xFF);
	}
}
