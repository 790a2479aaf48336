package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The encoding side of a {@link StreamCodec}: writes to its target as it is (no compression);
 * the gzip and deflate codecs set a compressing target. Where flushes are sync flushes,
 * {@link #flush()} makes what was written so far decodable.
 */
class CodecOutputStream extends OutputStream {

	protected OutputStream target;
	protected boolean syncFlush = false;
	protected int compressionLevel = -1;

	public CodecOutputStream(OutputStream target) {
		this.target = target;
	}

	public void setSyncFlush(boolean value) {
		syncFlush = value;
	}

	public void setCompressionLevel(int value) {
		compressionLevel = value;
	}

	@Override
	public void write(int b) throws IOException {
		target.write(b);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		target.write(data, offset, length);
	}

	@Override
	public void flush() throws IOException {
		if (syncFlush) {
			target.flush();
		}
	}

	@Override
	public void close() throws IOException {
		target.close();
	}
}
