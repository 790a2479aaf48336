package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Compresses what is written to it with deflate (RFC 1951, through {@link Deflater}) into the
 * underlying stream: in zlib format (RFC 1950), or raw where {@link #setRawMode(boolean)} says so.
 * {@link #flush()} ends a block with a sync flush, so that what was written so far can be
 * decompressed; {@link #finish()} ends the data.
 */
class CompressingOutputStream extends OutputStream {

	private final OutputStream out;
	private Deflater deflater = null;
	private boolean raw = false;
	private int level = Deflater.DEFAULT_COMPRESSION;
	private boolean finished = false;
	private final byte[] buffer = new byte[8192];

	public CompressingOutputStream(OutputStream out) {
		this.out = out;
	}

	/**
	 * Sets whether the data is raw deflate (no zlib header and trailer); before the first write.
	 */
	public void setRawMode(boolean value) {
		raw = value;
	}

	/**
	 * Sets the compression level, 0 (none) to 9 (best).
	 */
	public void setLevel(int value) {
		level = value;
		if (deflater != null) {
			deflater.setLevel(value);
		}
	}

	private Deflater deflater() {
		if (deflater == null) {
			deflater = new Deflater(level, raw);
		}
		return deflater;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		if (finished) {
			throw new IOException("The compressed stream is finished.");
		}
		Deflater d = deflater();
		d.setInput(data, offset, length);
		while (!d.needsInput()) {
			drain(Deflater.NO_FLUSH);
		}
	}

	private int drain(int mode) throws IOException {
		int n = deflater().deflate(buffer, 0, buffer.length, mode);
		if (n > 0) {
			out.write(buffer, 0, n);
		}
		return n;
	}

	@Override
	public void flush() throws IOException {
		if (!finished) {
			while (drain(Deflater.SYNC_FLUSH) == buffer.length) {
			}
		}
		out.flush();
	}

	/**
	 * Ends the compressed data (the last block, and the zlib trailer where not raw).
	 */
	public void finish() throws IOException {
		if (finished) {
			return;
		}
		Deflater d = deflater();
		d.finish();
		while (!d.finished()) {
			drain(Deflater.NO_FLUSH);
		}
		finished = true;
	}

	@Override
	public void close() throws IOException {
		finish();
		deflater.end();
		out.close();
	}
}
