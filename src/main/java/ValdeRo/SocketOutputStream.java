package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements a buffered output stream that hands its content to a
 * connection listener.
 */
class SocketOutputStream extends OutputStream {
	private ByteBufferStream buffer;
	private ConnectionListener sink;

	/**
	 * Builds a new output stream connected to the listener.
	 * 
	 * @param sink
	 *            the connection listener.
	 */
	SocketOutputStream(ConnectionListener sink) {
		this.buffer = new ByteBufferStream();
		this.sink = sink;
	}

	@Override
	public void write(int value) throws IOException {
		this.buffer.append((byte) value);

		if (buffer.size() >= 131072) {
			flush();
		}
	}

	@Override
	public void write(byte[] source, int srcPos, int size) throws IOException {
		this.buffer.append(CommonUtils.copyRange(source, srcPos, size), size);

		if (buffer.size() >= 131072) {
			flush();
		}
	}

	@Override
	public void flush() throws IOException {
		if (buffer.size() > 0) {
			sink.onEnd(buffer);
			this.buffer.clear();
		}
	}

	@Override
	public void close() throws IOException {
		flush();

		this.buffer.clear();
		sink.onEnd(this.buffer);
	}
}
