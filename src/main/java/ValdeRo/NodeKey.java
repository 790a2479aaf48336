package ValdeRo;

/**
 * The key that names a node of a rewrite tree (see {@link TreeNode}): two keys are equal when
 * their names are.
 */
public final class NodeKey {

	private final String name;

	/**
	 * Creates a key.
	 *
	 * @param name the name of the node
	 */
	public NodeKey(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name");
		}
		this.name = name;
	}

	/**
	 * Returns the name of the node.
	 */
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NodeKey && ((NodeKey) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
