/*
 * Adapts a BitReader into an InputStream that yields one 8-bit read per call, asking the Refiller
 * for more input first whenever the reader reports it needs a refill.
 */
package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

class BitInputStream extends InputStream {

	private BitReader reader = null;
	private Refiller refiller = null;

	public BitInputStream(BitReader reader, Refiller refiller) {
		this.reader = reader;
		this.refiller = refiller;
	}

	@Override
	public int read() throws IOException {
		if (reader.needsRefill()) {
			refiller.refill();
		}

		return reader.readBits(8);
	}

}
