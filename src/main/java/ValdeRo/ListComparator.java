package ValdeRo;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders values by the place of their keys in a list of keys: a value whose key stands first
 * in the list sorts first; a value whose key is not in the list sorts last.
 */
public abstract class ListComparator implements Comparator<Object> {

	/** The keys, in the order their values sort in. */
	protected final Vector<String> keys = new Vector<String>();

	/**
	 * Creates a comparator over keys in the given order.
	 *
	 * @param order the keys, first to last
	 */
	public ListComparator(String[] order) {
		for (String key : order) {
			keys.add(key);
		}
	}

	/**
	 * Returns the key of a value.
	 */
	protected abstract String keyOf(Object value);

	@Override
	public int compare(Object first, Object second) {
		return Integer.compare(rank(first), rank(second));
	}

	private int rank(Object value) {
		int i = keys.indexOf(keyOf(value));
		return i < 0 ? keys.size() : i;
	}
}
