package ValdeRo;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Reads data that is not compressed, as it comes from the source stream.
 */
class PlainInputStream extends FilterInputStream {

	public PlainInputStream(InputStream source) {
		super(source);
	}
}
