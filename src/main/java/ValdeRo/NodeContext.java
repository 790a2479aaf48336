package ValdeRo;

import java.util.HashMap;
import java.util.Map;

/**
 * The state that a rewrite or check step carries while it walks a query tree: named values that
 * the steps of one pass share (for instance the aliases they gave out), and the context of the
 * enclosing query when the walk went down into a sub-query.
 */
public class NodeContext {

	private final NodeContext parent;
	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * Creates the context of a top-level query.
	 */
	public NodeContext() {
		this(null);
	}

	/**
	 * Creates the context of a sub-query.
	 *
	 * @param parent the context of the enclosing query, or null
	 */
	public NodeContext(NodeContext parent) {
		this.parent = parent;
	}

	/**
	 * Returns the context of the enclosing query, or null at the top.
	 */
	public NodeContext getParent() {
		return parent;
	}

	/**
	 * Returns the value of the given name, looked up here and then in the enclosing contexts.
	 *
	 * @param name the name of the value
	 * @return the value, or null if no context holds it
	 */
	public Object get(String name) {
		for (NodeContext c = this; c != null; c = c.parent) {
			if (c.values.containsKey(name)) {
				return c.values.get(name);
			}
		}
		return null;
	}

	/**
	 * Sets a value in this context.
	 *
	 * @param name the name of the value
	 * @param value the value
	 */
	public void set(String name, Object value) {
		values.put(name, value);
	}
}
