package ValdeRo;

/**
 * Walks the items of a collection: hasMore() moves to the next item and tells whether there is
 * one, next() then returns it (the way of an Enumeration that keeps its current item).
 */
public interface Cursor
{
	/**
	 * Moves to the next item.
	 *
	 * @return true when there is an item, false after the last one
	 */
	boolean hasMore();

	/**
	 * Returns the item that the last hasMore() or hasNext() moved to.
	 */
	Object next();

	/**
	 * Moves to the next item (same as hasMore()).
	 *
	 * @return true when there is an item, false after the last one
	 */
	default boolean hasNext()
	{
		return hasMore();
	}
}
