/*
 * Gives typed access to the inherited items list by casting each stored element to ListItem.
 */
package ValdeRo;

class ElementList2 extends ObjectList {

	public ListItem elementAt(int index) {
		return (ListItem)items.get(index);
	}

}
