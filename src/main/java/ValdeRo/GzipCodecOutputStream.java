package ValdeRo;

import java.io.OutputStream;

/**
 * Encodes to a gzip member (see {@link GzipOutputStream}).
 */
class GzipCodecOutputStream extends CodecOutputStream {

	public GzipCodecOutputStream(OutputStream out) {
		super(new GzipOutputStream(out));
	}

	@Override
	public void setCompressionLevel(int value) {
		super.setCompressionLevel(value);
		((GzipOutputStream) target).compressor.setLevel(value);
	}
}
