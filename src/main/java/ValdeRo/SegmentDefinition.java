package ValdeRo;

import java.util.Vector;

/**
 * The definition of a segment: its name and the elements (simple fields and composites of
 * components) that stand in it, in order.
 */
class SegmentDefinition extends NamedElement {

	private String segmentName = "";
	private final Vector<AbstractFieldInfo> elements = new Vector<AbstractFieldInfo>();
	private Declaration declaration;

	/**
	 * Removes all elements.
	 */
	public void clear() {
		elements.clear();
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String name) {
		this.segmentName = name;
	}

	/**
	 * The declaration the segment takes its definitions from.
	 */
	public void setDeclaration(Declaration decl) {
		this.declaration = decl;
	}

	public Declaration getDeclaration() {
		return declaration;
	}

	/**
	 * Adds a simple field: its name, value type, minimum and maximum length, whether it may be
	 * left out, and its label.
	 */
	public void addElement(String name, int valueType, int minLen, int maxLen, boolean optional, String label) {
		FieldDescriptor fd = new FieldDescriptor();
		fd.setName(name);
		fd.setType(valueType);
		fd.setSize(minLen);
		fd.setScale(maxLen);
		fd.setTableName(label);
		if (optional) {
			fd.setMode(0);
		}
		elements.add(fd);
	}

	/**
	 * Adds a composite element of the given data type (HD, TS, ...); its components are added to
	 * it afterwards.
	 */
	public void addCompositeElement(String typeName, boolean optional, String label) {
		CompositeElement ce = new CompositeElement();
		ce.setName(typeName);
		ce.setTableName(label);
		if (optional) {
			ce.setMode(0);
		}
		elements.add(ce);
	}

	public int getElementCount() {
		return elements.size();
	}

	public AbstractFieldInfo getElement(int index) {
		return elements.get(index);
	}

	/**
	 * Returns the element at {@code index} when it is a composite, else null.
	 */
	public CompositeElement getCompositeElement(int index) {
		AbstractFieldInfo e = elements.get(index);
		return e instanceof CompositeElement ? (CompositeElement) e : null;
	}
}
