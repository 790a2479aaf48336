package ValdeRo;

/**
 * The {@link Slot}s of a coder, by index.
 */
class SlotMap extends ItemList {

	public Slot get(int index) {
		return (Slot) getItem(index);
	}
}
