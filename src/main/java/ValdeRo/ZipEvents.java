package ValdeRo;

/**
 * The events of a zip component: status, the list of entries, progress, an entry's information
 * and details, errors and an entry's status.
 */
interface ZipEvents {

	/** A status message with its code (0 for success). */
	void onStatus(int code, String message);

	/** An entry of the archive's list: the archive's comment, the entry's name and comment, other names. */
	void onEntryList(String archiveComment, String entryName, String comment, String[] names);

	/** Progress: bytes done, the entry's index, the percentage; the listener may set {@code cancel[0]}. */
	void onProgress(long bytes, int entryIndex, int percent, boolean[] cancel);

	/** An entry begins: its name, where it is written from or to, and its kind ("file" or "directory"). */
	void onEntryInfo(String name, String path, String kind);

	/** An entry's details: its name, modification time, size and compressed size. */
	void onEntryDetails(String name, String modified, String size, String compressedSize);

	/** An error. */
	void onError(String message);

	/** An entry ends: its CRC (hex), its name, its result (0 for success). */
	void onEntryStatus(String crc, String name, int result);
}
