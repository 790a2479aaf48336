package ValdeRo;

import java.util.Vector;

/**
 * Writes a SEQUENCE OF extensions.
 */
class ExtensionListEncoder {

	private final Vector<ExtensionEncoder> extensions = new Vector<ExtensionEncoder>();

	public void add(ExtensionEncoder extension) {
		extensions.add(extension);
	}

	/**
	 * The DER encoding.
	 */
	public byte[] encode() {
		AsnBuilder b = new AsnBuilder();
		b.beginSequence();
		for (int i = 0; i < extensions.size(); i++) {
			extensions.get(i).toEntry().encode(b);
		}
		b.endSequence();
		return b.toByteArray();
	}
}
