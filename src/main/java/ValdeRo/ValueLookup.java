package ValdeRo;

/**
 * Named extra properties of a column or a parameter: a value by name, and the names.
 * Implementers override one method of each pair; the others follow it.
 */
public interface ValueLookup {

	default String getProperty(String key) {
		return lookup(key);
	}

	default String lookup(String key) {
		return getProperty(key);
	}

	default String[] getPropertyNames() {
		return keys();
	}

	default String[] keys() {
		return toArray();
	}

	default String[] toArray() {
		return getPropertyNames();
	}
}
