package ValdeRo;

import java.util.Vector;

/**
 * An extension of an OCSP response (see {@link ExtensionEntry}).
 */
class ResponseExtension extends ExtensionEntry {

	/**
	 * Reads a SEQUENCE OF extensions into {@code list}.
	 */
	public static void decodeAll(ByteReader reader, Vector<ResponseExtension> list) {
		reader.beginSequence();
		while (reader.hasMore()) {
			ResponseExtension e = new ResponseExtension();
			e.decode(reader);
			list.add(e);
		}
		reader.endSequence();
	}
}
