package ValdeRo;

import java.util.Hashtable;

/**
 * The attributes of a session (name to value, names in any case) that expressions read as
 * variables, with the connection they belong to.
 */
public class AttributeContext {

	private final DatabaseConnection connection;
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();

	/**
	 * Creates the attributes of a session.
	 *
	 * @param connection the connection of the session, or null
	 */
	public AttributeContext(DatabaseConnection connection) {
		this.connection = connection;
	}

	/** Returns the connection of the session, or null. */
	public DatabaseConnection getConnection() {
		return connection;
	}

	/** Returns an attribute, or null. */
	public Object getAttribute(String name) {
		return name == null ? null : attributes.get(name.toLowerCase());
	}

	/** Sets an attribute; a null value removes it. */
	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name.toLowerCase());
		} else {
			attributes.put(name.toLowerCase(), value);
		}
	}
}
