package ValdeRo;

import java.util.Vector;

/**
 * A list of items kept in order, as objects; subclasses read the items back as their own type
 * ({@link ByteArrayList} as byte arrays, {@link ObjectArrayList} as list items).
 */
class ListWrapper
{
    /** The items, in the order they were added. */
    protected final Vector<Object> a = new Vector<Object>();

    /**
     * Adds an item at the end.
     *
     * @param item the item
     */
    public void add(Object item) {
        this.a.add(item);
    }

    /**
     * Returns the number of items.
     */
    public int size() {
        return this.a.size();
    }

    /**
     * Removes all the items.
     */
    public void clear() {
        this.a.clear();
    }
}
