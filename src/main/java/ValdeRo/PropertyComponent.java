package ValdeRo;

/**
 * The base of a component that reads a response ({@link #receive(byte[])} hands the body to
 * {@link #b(ByteBufferStream)}) and is set up and queried through configuration entries
 * ({@link #config(String)}: "name=value" sets, "name" or "name[i]" reads).
 */
public abstract class PropertyComponent {

	/** The component this one works for. */
	protected final Object parent;

	/** What the component was created with. */
	protected final Object info;

	private final ByteBufferStream response = new ByteBufferStream();

	/**
	 * Creates a component.
	 *
	 * @param parent the component it works for
	 * @param info what it was created with
	 */
	public PropertyComponent(Object parent, Object info) {
		this.parent = parent;
		this.info = info;
	}

	/**
	 * Returns the component to its first state: the last response is forgotten.
	 */
	public void b() {
		response.c();
	}

	/**
	 * Applies a configuration entry.
	 *
	 * @param text "name=value" to set, "name" or "name[i]" to read
	 * @return the value read, or "" after a set
	 */
	public String config(String text) {
		return a(new ConfigEntry(text));
	}

	/**
	 * Applies a configuration entry: the base knows none.
	 *
	 * @throws Asn1Exception for a setting the component does not know
	 */
	protected String a(ConfigEntry entry) throws Asn1Exception {
		throw new Asn1Exception(1099, "Unknown configuration setting: " + entry.getName() + ".");
	}

	/**
	 * Hands the body of a response to the component.
	 */
	public void receive(byte[] body) {
		response.c();
		response.append(body);
		b(response);
	}

	/**
	 * Reads the body of a response.
	 */
	protected abstract void b(ByteBufferStream body);

	/**
	 * Compares two texts ignoring case: 0 where they are the same.
	 */
	protected int p(String first, String second) {
		return String.CASE_INSENSITIVE_ORDER.compare(first == null ? "" : first, second == null ? "" : second);
	}
}
