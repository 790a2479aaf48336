/*
 * Collects written bytes in memory until closed, after which every write throws IOException.
 * toByteArray returns what was gathered and then calls clear on the buffer.
 */
package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;

class BufferedOutput extends OutputStream {

	private ByteBuffer2 buffer = new ByteBuffer2();
	private boolean closed = false;

	@Override
	public void write(int b) throws IOException {
		if (closed) {
			throw new IOException("Output stream was already closed.");
		}
		buffer.writeByte((byte) (b & 0xff));
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (closed) {
			throw new IOException("Output stream was already closed.");
		}
		buffer.writeBytes(b, off, len);
	}

	@Override
	public void close() throws IOException {
		closed = true;
	}

	public byte[] toByteArray() {
		byte[] b = buffer.toByteArray();
		buffer.clear();
		return b;
	}

}
