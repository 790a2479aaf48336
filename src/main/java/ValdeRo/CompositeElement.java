/*
 * Describes a field made of child field descriptions: its type code is 2, its mode is the sum of
 * its children's modes unless it was made optional, and two composites match only when their own
 * info and every child match in order. Children are added directly or built as numbered columns
 * named after the composite.
 */
package ValdeRo;

import java.util.Vector;

public class CompositeElement extends AbstractFieldInfo {
	
	/**
	 * Children are kept in insertion order, and that order decides both the column numbers and the
	 * pairwise comparison in sameAs.
	 */
	private Vector children = new Vector();
	private Vector listeners = new Vector();
	private boolean optional;
	
	public CompositeElement() {}
	
	@Override
	public int getType() {
		return 2;
	}
	
	@Override
	public int getMode() {
		// Optional wins over the children: with children of modes 1 and 2 this returns 3, but
		// after setMode(0) it returns 0.
		if(optional) return 0;
		int total = 0;
		for(int i=0; i<children.size(); i++) {
			total += ((AbstractFieldInfo)children.get(i)).getMode();
		}
		return total;
	}
	
	/** Mode 0 makes the composite optional, whatever its components. */
	public void setMode(int mode) {
		optional = (mode == 0);
	}
	
	public int getChildCount() {
		return children.size();
	}
	
	public AbstractFieldInfo getChild(int idx) {
		// An index at or past the size gives null, while a negative index reaches Vector.get and
		// throws.
		return idx < children.size() ? (AbstractFieldInfo)children.get(idx) : null;
	}
	
	/** Returns the component at {@code idx}, or null past the last. */
	public AbstractFieldInfo getComponent(int idx) {
		return getChild(idx);
	}

	public int getComponentCount() {
		return getChildCount();
	}

	public void addChild(AbstractFieldInfo child) {
		children.add(child);
	}
	
	public void addColumn(int type, int size, int mode, boolean scale) {
		addColumn(type, size, mode, scale, "");
	}
	
	public void addColumn(int type, int size, int mode, boolean scale, String tableName) {
		FieldDescriptor col = new FieldDescriptor();
		// The name is the composite's name, a dot and the 1-based position the new column will
		// take, so a composite named "addr" with two children names its third column "addr.3".
		String colName = getName() + '.' + (getChildCount()+1);
		col.setName(colName);
		col.setType(type);
		col.setSize(size);
		col.setScale(mode);
		col.setTableName(tableName);
		if(scale) col.setMode(0);
		addChild(col);
	}
	
	public void dispatch(QueryState state, int statementIndex, String cursorName, int rowCount, int suspended, int errorCode, RowSink sink) {
		// Each registered listener gets the same arguments, in the order the listeners were added.
		for(int i=0; i<listeners.size(); i++) {
			((ResultListener2)listeners.get(i)).dispatch(state, statementIndex, cursorName, rowCount, suspended, errorCode, sink);
		}
	}
	
	@Override
	public boolean sameAs(AbstractFieldInfo other) {
		// The type check comes before the superclass comparison and before the cast on the next
		// steps.
		if (other.getType() != 2) return false;
		
		if (!super.sameAs(other)) return false;
		
		CompositeElement otherColumn = (CompositeElement)other;
		Vector v1 = children;
		Vector v2 = otherColumn.children;
		if (v1 == null) {
			v1 = new Vector();
		}
		if (v2 == null) {
			v2 = new Vector();
		}
		if (v1.size() != v2.size()) return false;
		for (int i = 0; i < v1.size(); i++) {
			AbstractFieldInfo c1 = (AbstractFieldInfo)v1.get(i);
			AbstractFieldInfo c2 = (AbstractFieldInfo)v2.get(i);
			if (c1.getType() != c2.getType() || !c1.sameAs(c2)) {
				return false;
			}
		}
		
		return true;
	}
	
}
