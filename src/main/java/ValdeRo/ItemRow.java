package ValdeRo;

/**
 * A result row over a script item: the values of the item's attributes (the first value of
 * each), and the item itself. A detached row no longer follows the item the fetch reuses.
 */
public class ItemRow extends ResultRow {

	private final Item item;
	private boolean detached;

	/**
	 * Creates the row of an item.
	 */
	public ItemRow(Item item) {
		this.item = item;
		for (Object name : item.findAttrNames("*", true)) {
			setValue((String) name, item.getFirstAttrValue((String) name, true));
		}
	}

	/**
	 * Returns the item.
	 */
	public Item getItem() {
		return item;
	}

	/**
	 * Sets whether the row no longer follows the item.
	 */
	public void setDetached(boolean detached) {
		this.detached = detached;
	}

	/**
	 * Tells whether the row no longer follows the item.
	 */
	public boolean isDetached() {
		return detached;
	}
}
