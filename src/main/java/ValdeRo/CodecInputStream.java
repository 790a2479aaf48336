package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

/**
 * The decoding side of a {@link StreamCodec}: reads its source as it is (no compression).
 * Where the input is partial, the end of what the source holds for now is not the end of the
 * data; where kept open, closing leaves the source open.
 */
class CodecInputStream extends InputStream {

	protected final InputStream source;
	protected boolean partialInput = false;
	protected boolean keepOpen = false;
	protected boolean syncFlush = false;

	public CodecInputStream(InputStream source) throws IOException {
		this.source = source;
	}

	public void setPartialInput(boolean value) {
		partialInput = value;
	}

	public void setKeepOpen(boolean value) {
		keepOpen = value;
	}

	public void setSyncFlush(boolean value) {
		syncFlush = value;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return source.read(buffer, offset, length);
	}

	@Override
	public int available() throws IOException {
		return source.available();
	}

	@Override
	public void close() throws IOException {
		if (!keepOpen) {
			source.close();
		}
	}
}
