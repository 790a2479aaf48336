package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the deflate data of a gzip member whose header has been read (the codec's
 * {@link GzipHeaderParser} reads it); the 8-byte trailer after the data is left unread.
 */
class GzipCodecInputStream extends DeflateCodecInputStream {

	public GzipCodecInputStream(InputStream source) throws IOException {
		super(source, true);
	}
}
