package ValdeRo;

import java.util.Vector;

/**
 * An element of a document tree: its parent, its namespace, qualified name, prefix and local
 * name, its attributes and children, and where it stands in the source (line and column, -1 where
 * unknown).
 */
class ElementEntry {

	public ElementEntry parent;
	public String namespace;
	public String name;
	public String prefix;
	public String localName;
	public Vector attributes;
	public Vector children;
	public int line;
	public int column;

	public ElementEntry(ElementEntry parent, String namespace, String name, String prefix, String localName,
			Vector attributes, Vector children, int line, int column) {
		this.parent = parent;
		this.namespace = namespace;
		this.name = name;
		this.prefix = prefix;
		this.localName = localName;
		this.attributes = attributes;
		this.children = children;
		this.line = line;
		this.column = column;
	}
}
