package ValdeRo;

/**
 * The order in which a reader visits the items it may take (the names of their kinds, first
 * to last) and the priority it takes them with (lower runs first).
 */
class AccessOrder {

	/** The order used where none is named: tables, views, then procedures. */
	protected static final String[] DEFAULT_ORDER = { "TABLE", "VIEW", "PROCEDURE" };

	/** The kinds of the items, in the order they are visited. */
	protected final String[] order;

	/** The priority of the reader. */
	protected final int priority;

	/**
	 * Creates an order.
	 *
	 * @param order the kinds of the items, first to last
	 * @param priority the priority (lower runs first)
	 */
	public AccessOrder(String[] order, int priority) {
		this.order = order.clone();
		this.priority = priority;
	}
}
