package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The Deflate coder of 7z: raw deflate data through {@code java.util.zip}.
 */
class DeflateCoder extends CoderStage {

	private final boolean encoder;

	public DeflateCoder(boolean encoder) {
		super(262408L);
		this.encoder = encoder;
	}

	@Override
	public void start() throws AsnException {
		byte[] in = readAll(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		if (encoder) {
			Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
			d.setInput(in);
			d.finish();
			while (!d.finished()) {
				out.write(buf, 0, d.deflate(buf));
			}
			d.end();
		} else {
			Inflater inf = new Inflater(true);
			inf.setInput(in);
			try {
				while (!inf.finished()) {
					int n = inf.inflate(buf);
					if (n == 0 && (inf.needsInput() || inf.needsDictionary())) {
						throw new AsnException(701, "Deflate data ends early.");
					}
					out.write(buf, 0, n);
				}
			} catch (DataFormatException e) {
				throw new AsnException(701, "Corrupt deflate data: " + e.getMessage());
			} finally {
				inf.end();
			}
		}
		writeAll(out.toByteArray());
	}
}
