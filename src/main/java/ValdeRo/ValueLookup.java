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

	/**
	 * Returns the columns that an INSERT names (ValuesNode); a lookup that is not an INSERT
	 * names none.
	 */
	default NodeList<Node> getTargetColumns() {
		return new NodeListView<Node>(new ColumnDefinitions<Node>());
	}

	/**
	 * Sets the columns that an INSERT names (ValuesNode); a lookup that is not an INSERT has none
	 * to set.
	 */
	default void setColumns(NodeList<? extends Node> columns) {
		throw new SqlException("42601", "Only an INSERT takes a column list.");
	}
}
