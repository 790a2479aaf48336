package ValdeRo;

import java.io.OutputStream;

/**
 * The raw deflate compressor of a gzip stream (see {@link CompressingOutputStream}).
 */
class Compressor2 extends CompressingOutputStream {

	public Compressor2(OutputStream out) {
		super(out);
		setRawMode(true);
	}
}
