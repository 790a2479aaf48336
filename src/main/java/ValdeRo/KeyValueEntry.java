package ValdeRo;

/**
 * A request header or query parameter of a {@link RestClientBase}: a {@link TaggedEntry} name and value.
 */
class KeyValueEntry extends TaggedEntry {

	public KeyValueEntry(String name, String value) {
		super(name, value);
	}
}
