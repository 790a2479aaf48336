package ValdeRo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Walks the keys of a table as they were when it was made, so the table may change meanwhile.
 */
public class KeyIterator {

	private final List<Object> keys;
	private int position;

	/**
	 * Creates an iterator over a copy of the keys.
	 *
	 * @param keys the keys
	 */
	public KeyIterator(Collection<?> keys) {
		this.keys = new ArrayList<Object>(keys);
	}

	/** Tells whether a key is left. */
	public boolean hasNext() {
		return position < keys.size();
	}

	/** Returns the next key. */
	public Object next() {
		if (position >= keys.size()) {
			throw new java.util.NoSuchElementException();
		}
		return keys.get(position++);
	}
}
