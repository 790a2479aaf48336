/*
 * Fixed-size list over the ColumnDescriptor array passed to the constructor, which is held as
 * given.
 */
package ValdeRo;

class ExprList extends AbstractMarker {
	private ColumnDescriptor[] items2;

	public ExprList(ColumnDescriptor[] parameters) {
		items2 = parameters;
	}

	public int size() {
		return items2.length;
	}

	public ColumnDescriptor get(int index)
			throws ProtocolException2 {
		// Valid indexes run from 0 to size()-1. Anything else throws ProtocolException2 with code
		// 3, and the message includes the index.
		if ((index <= -1) || (index >= size())) {
			throw new ProtocolException2(3, Messages.format("The index '{0}' is out of range.", new Object[] { Integer.valueOf(index) }));
		}

		return items2[index];
	}
}
