package ValdeRo;

import java.util.Vector;

/**
 * A SEQUENCE OF extensions (see {@link ExtensionEntry}).
 */
class ExtensionBlock {

	public Vector<ExtensionEntry> extensions = new Vector<ExtensionEntry>();

	/**
	 * Reads the extensions.
	 */
	public void decode(ByteReader reader) {
		extensions.clear();
		ExtensionEntry.decodeList(reader, extensions);
	}
}
