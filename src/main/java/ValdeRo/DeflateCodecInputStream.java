package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes deflate data (zlib, or raw where {@link #setRawMode(boolean)} says so) through a
 * {@link DecompressingInputStream}; with partial input it decodes what has come so far.
 */
class DeflateCodecInputStream extends CodecInputStream {

	private final DecompressingInputStream inflater;
	private boolean ended = false;

	/**
	 * @param raw whether the data is raw deflate from the start
	 */
	public DeflateCodecInputStream(InputStream source, boolean raw) throws IOException {
		super(source);
		inflater = new DecompressingInputStream(source);
		inflater.setRawMode(raw);
	}

	public void setRawMode(boolean value) {
		inflater.setRawMode(value);
	}

	@Override
	public void setPartialInput(boolean value) {
		super.setPartialInput(value);
		inflater.setStreaming(value);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (ended) {
			return -1;
		}
		int n = inflater.read(buffer, offset, length);
		if (n < 0 && !partialInput) {
			ended = true;
		}
		return n;
	}

	/**
	 * Whether decoded data may be read: input is waiting.
	 */
	@Override
	public int available() throws IOException {
		return ended ? 0 : source.available();
	}
}
