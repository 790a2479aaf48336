package ValdeRo;

/**
 * Receives the events of an archive component: data written or progress made
 * ({@link #onData}), the names about to be extracted ({@link #onNames}), an entry's details
 * ({@link #onRow}), the start of an entry, which the listener may skip ({@link #onFlags}), and
 * its end ({@link #onCount}).
 */
interface StreamCallback {

	/**
	 * Data of {@code file}: {@code bytes} written at {@code position}, {@code advance} of them; for a
	 * progress event, no bytes, the bytes done so far and the percentage done.
	 */
	void onData(byte[] bytes, String file, long position, int advance);

	/**
	 * The names of the entries; the listener may set {@code selected[i]} false to leave one out.
	 */
	void onNames(String[] names, boolean[] selected);

	/**
	 * An entry's details: its name, its index, its attributes, its comment; the listener may set
	 * {@code skip[0]} to pass it over.
	 */
	void onRow(String name, int index, int attributes, String comment, boolean[] skip);

	/**
	 * An entry begins: the listener may set {@code skip[0]} to read it through without writing it.
	 */
	void onFlags(int index, boolean[] skip);

	/**
	 * An entry ends.
	 */
	void onCount(int index);
}
