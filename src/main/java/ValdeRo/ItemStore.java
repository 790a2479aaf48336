/*
 * Contract for a store that puts, removes and takes StoreItem entries.
 */
package ValdeRo;

interface ItemStore
{
    void put(StoreItem item) throws Exception;

    void remove(StoreItem item) throws Exception;

    StoreItem take();

    int size();

    void clear();
}
