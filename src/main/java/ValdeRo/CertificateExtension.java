package ValdeRo;

import java.util.Vector;

/**
 * An extension of a certificate (see {@link ExtensionEntry}).
 */
class CertificateExtension extends ExtensionEntry {

	/**
	 * Reads a SEQUENCE OF extensions into {@code list}.
	 */
	public static void decodeAll(ByteReader reader, Vector<CertificateExtension> list) {
		reader.beginSequence();
		while (reader.hasMore()) {
			CertificateExtension e = new CertificateExtension();
			e.decode(reader);
			list.add(e);
		}
		reader.endSequence();
	}

	/**
	 * Writes the extensions of {@code list} as a SEQUENCE OF.
	 */
	public static void encodeAll(Vector<CertificateExtension> list, AsnBuilder writer) {
		writer.beginSequence();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).encode(writer);
		}
		writer.endSequence();
	}
}
