package ValdeRo;

import java.util.Vector;

/**
 * An element of a tagged SEQUENCE OF, kept as its encoding.
 */
class ListEntry {

	/** The element's encoding. */
	public byte[] encoded = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the elements of the SEQUENCE OF under the explicit tag {@code tag} into {@code list}.
	 */
	public static void decodeList(ByteReader reader, int tag, Vector<ListEntry> list) {
		reader.enterTag(tag);
		reader.beginSequence();
		while (reader.hasMore()) {
			ListEntry e = new ListEntry();
			e.encoded = reader.readEncoded();
			list.add(e);
		}
		reader.endSequence();
		reader.exitTag();
	}
}
