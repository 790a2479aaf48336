package ValdeRo;

/**
 * Holds three item lists.
 */
class ThreeListHolder {

    /**
     * The first list.
     */
    public ItemList first;
    /**
     * The second list.
     */
    public ItemList second;
    /**
     * The third list.
     */
    public ItemList third;

    /**
     * Creates a new <code>ThreeListHolder</code> instance.
     */
    public ThreeListHolder() {
        first = new ItemList();
        second = new ItemList();
        third = new ItemList();
    }
}
