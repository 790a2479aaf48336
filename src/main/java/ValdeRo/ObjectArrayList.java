/*
 * Typed accessor that returns element n of the inherited a, cast to ListItem.
 */
package ValdeRo;

class ObjectArrayList extends ListWrapper
{
    public ListItem getObject(final int n) {
        return (ListItem)this.a.get(n);
    }
}
