package ValdeRo;

/**
 * A setting given to a component as text, "Name=Value" to set it or "Name" to read it: a
 * {@link ConfigEntry} under the name the settings' handlers use.
 */
class PropertyRequest extends ConfigEntry {

	public PropertyRequest(String text) {
		super(text);
	}

	/**
	 * The value given (unquoted).
	 */
	public String getString() {
		return getValue();
	}
}
