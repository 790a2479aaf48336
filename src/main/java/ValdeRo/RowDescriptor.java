/*
 * Describes one row by its element entry, a parent entry, an index and a label. A label given at
 * construction marks the descriptor incomplete. It always holds an entry, creating an empty
 * placeholder when none is given.
 */
package ValdeRo;

import java.util.Vector;

/**
 * Holds an entry, its parent entry, an index and a label. The descriptor is
 * complete when the label is empty.
 */
public class RowDescriptor extends BaseAsnEncoder {
	private int sizeA = 0;
	private int sizeB = 0;
	private int sizeC = 0;
	private int sizeD = 0;
	public int index = -1;
	protected ElementEntry entry = null;
	private ElementEntry parent = null;
	public boolean complete = true;
	private String label = "";
	private Vector children = new Vector();

	public RowDescriptor() {
		this(null, null, -1, "");
	}

	public RowDescriptor(ElementEntry callingEntry, ElementEntry parentEntry, int index,
			String firstPart) {
		// A null entry is replaced by a new ElementEntry under the given parent, so getEntry never
		// returns null.
		if (callingEntry == null) {
			callingEntry = new ElementEntry(parentEntry, "", "entry", "",
					"entry", new Vector(), new Vector(), -1, -1);
		}
		entry = callingEntry;
		parent = parentEntry;
		this.index = index;
		// firstPart must not be null, or length() throws. For example, "" keeps complete true,
		// while "a" sets it false.
		if (firstPart.length() > 0) {
			complete = false;
		}
		label = firstPart;

	}

	public ElementEntry getEntry() {
		return entry;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
