package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Compresses data in parts into one zlib stream (RFC 1950, as CMS compressed data holds it):
 * each call returns the compressed bytes produced so far.
 */
class StreamCompressor {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final CompressingOutputStream deflater = new CompressingOutputStream(out);

	/**
	 * Compresses {@code length} bytes of {@code data} from {@code offset}.
	 */
	public byte[] compress(byte[] data, int offset, int length) {
		try {
			deflater.write(data, offset, length);
		} catch (IOException e) {
			throw new AsnException(e);
		}
		return take();
	}

	/**
	 * Compresses all of {@code data}.
	 */
	public byte[] compressAll(byte[] data) {
		return compress(data, 0, data.length);
	}

	/**
	 * Ends the stream and returns the rest of it.
	 */
	public byte[] finish() {
		try {
			deflater.finish();
		} catch (IOException e) {
			throw new AsnException(e);
		}
		return take();
	}

	private byte[] take() {
		byte[] b = out.toByteArray();
		out.reset();
		return b;
	}
}
