package ValdeRo;

import java.io.OutputStream;

/**
 * Encodes to zlib deflate data (see {@link CompressingOutputStream}).
 */
class DeflateCodecOutputStream extends CodecOutputStream {

	public DeflateCodecOutputStream(OutputStream out) {
		super(new CompressingOutputStream(out));
	}

	@Override
	public void setCompressionLevel(int value) {
		super.setCompressionLevel(value);
		((CompressingOutputStream) target).setLevel(value);
	}
}
