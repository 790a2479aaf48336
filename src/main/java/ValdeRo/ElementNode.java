package ValdeRo;

import java.util.Vector;

/**
 * An element of a parsed script: its name, attributes, parent and children,
 * where it stands in the source, and the object compiled from it.
 */
public class ElementNode {

	/**
	 * The script file an element was read from.
	 */
	public static class Source {
		/** The path of the file. */
		public String path;
		/** The directory of the file, against which relative paths are resolved. */
		public String directory;

		public Source(String path, String directory) {
			this.path = path;
			this.directory = directory;
		}
	}

	private final String name;
	private ElementNode parent;
	private final Vector<ElementNode> children = new Vector<ElementNode>();

	/** The attributes of the element. */
	public Vector<Object> attributes = new Vector<Object>();

	/** The object compiled from the element. */
	public Object payload;

	/** The object compiled from the element (the same as {@link #payload}, set with it). */
	public Object handler;

	/** The object compiled from the element (the same as {@link #payload}, set with it). */
	public Object compiledNode;

	/** The file the element was read from. */
	public Source source;

	/** Where the element stands, as "path:line". */
	public String location = "";

	/** The line at which the element stands. */
	public int position;

	/**
	 * Creates an element and adds it to the children of its parent.
	 *
	 * @param parent the parent element, or null for the root
	 * @param name the tag name, as written in the script
	 */
	public ElementNode(ElementNode parent, String name) {
		this.name = name;
		this.parent = parent;
		if (parent != null) {
			parent.children.addElement(this);
			this.source = parent.source;
		}
	}

	/** Returns the tag name, as written in the script. */
	public String getName() {
		return name;
	}

	/**
	 * Returns the names from the root down to this element, joined by '/'.
	 */
	public String getFullName() {
		return parent == null ? name : parent.getFullName() + "/" + name;
	}

	/** Returns the parent element, or null for the root. */
	public ElementNode getParent() {
		return parent;
	}

	/** Returns the child elements, in order. */
	public Vector<ElementNode> getChildren() {
		return children;
	}

	/**
	 * Removes a child element.
	 *
	 * @return true if it was a child of this element
	 */
	public boolean removeChild(ElementNode child) {
		boolean removed = children.removeElement(child);
		if (removed) {
			child.parent = null;
		}
		return removed;
	}

	/**
	 * Sets the object compiled from this element, under all the names it is read by.
	 */
	public void setPayload(Object compiled) {
		this.payload = compiled;
		this.handler = compiled;
		this.compiledNode = compiled;
	}
}
