/*
 * ItemList whose getResult casts the stored entry to ResultItem.
 */
package ValdeRo;

class ResultList extends ItemList {
    public ResultItem getResult(int idx) {
        return (ResultItem) this.items.get(idx);
    }
}
