package ValdeRo;

/**
 * The base of a component's settings: it keeps the socket the component works on and answers
 * the settings given as text ("Name=Value" sets, "Name" reads) through
 * {@link #handleProperty(PropertyRequest)}, which subclasses extend with their own names.
 */
class SettingsBase {

	/** Unknown setting. */
	public static final int ERROR_UNKNOWN_SETTING = 201;

	/** The socket (or connection object) the component works on. */
	protected final Object socket;

	public SettingsBase(Object socket) {
		this.socket = socket;
	}

	/**
	 * Sets a setting ("Name=Value", returns "") or reads it ("Name").
	 */
	public String config(String text) throws ComponentException {
		return handleProperty(new PropertyRequest(text));
	}

	/**
	 * Sets or reads one setting; the base knows none and refuses the name.
	 */
	protected String handleProperty(PropertyRequest attr) throws ComponentException {
		throw new ComponentException(ERROR_UNKNOWN_SETTING, "Unknown configuration setting: " + attr.getName() + ".");
	}
}
