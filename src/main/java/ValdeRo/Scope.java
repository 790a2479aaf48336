package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A scope: the values that a script sets by name (an alias tag sets its attributes in a new
 * scope before it calls its target), looked up in the scope itself, then in its parent. The two
 * constants name the scopes of a privilege: the whole system or one table.
 */
public class Scope {

	/** The scope of a privilege over the whole system. */
	public static final Scope SYSTEM = new Scope();

	/** The scope of a privilege over one table. */
	public static final Scope TABLE = new Scope();

	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private Scope parent;

	/**
	 * Sets a value in this scope.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void set(String name, String value) {
		values.put(name, value);
	}

	/**
	 * Returns the value of a name in this scope, else in its parents, else null.
	 *
	 * @param name the name
	 */
	public String get(String name) {
		for (Scope s = this; s != null; s = s.parent) {
			if (s.values.containsKey(name)) {
				return s.values.get(name);
			}
		}
		return null;
	}

	/**
	 * Sets the scope that names not set in this one are looked up in.
	 */
	public void setParent(Scope parent) {
		this.parent = parent;
	}
}
