package ValdeRo;

/**
 * An item of the select list of a query, as the rewriters see it: its name, whether it is a
 * plain column, and what it stands for. Every node of the tree is one (see
 * {@link ColumnExpression}).
 */
public interface SelectItem {

	/**
	 * Returns the name of the item.
	 */
	String getName();

	/**
	 * Tells whether the item is a plain column reference.
	 */
	default boolean isColumn() {
		return this instanceof ReferenceNode;
	}

	/**
	 * Returns what the item stands for, wrapped: for an item that holds a sub-query, the
	 * sub-query; else the item itself.
	 */
	default Object getOwner() {
		return NodeWrapper.of(this);
	}
}
