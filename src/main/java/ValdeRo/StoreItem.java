package ValdeRo;

/**
 * An item held in an {@link ItemStore}: a key and the value stored under it.
 */
class StoreItem {

	/** The key of the item. */
	public final String key;

	/** The value of the item. */
	public final Object value;

	/**
	 * Creates an item.
	 */
	public StoreItem(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
