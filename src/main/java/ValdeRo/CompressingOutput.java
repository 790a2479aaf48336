package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The output of a compressing stream: writes to the underlying stream and passes what it writes
 * to the listener, if any.
 */
class CompressingOutput extends OutputStream {

	private final OutputStream out;
	private final CompressionOptions listener;
	private long written = 0;

	public CompressingOutput(OutputStream out, CompressionOptions listener) {
		this.out = out;
		this.listener = listener;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		if (out != null) {
			out.write(data, offset, length);
		}
		if (listener != null) {
			listener.onData(data, offset, length);
		}
		written += length;
	}

	/**
	 * The number of bytes written.
	 */
	public long getWritten() {
		return written;
	}

	@Override
	public void flush() throws IOException {
		if (out != null) {
			out.flush();
		}
	}

	@Override
	public void close() throws IOException {
		if (out != null) {
			out.close();
		}
	}
}
