package ValdeRo;

import java.util.Hashtable;

/**
 * The segment definitions a document declares, found by segment name.
 */
class Declaration {

	private final Hashtable<String, SegmentDefinition> types = new Hashtable<String, SegmentDefinition>();

	/**
	 * Declares a segment definition under its segment name.
	 */
	public void addType(SegmentDefinition def) {
		types.put(def.getSegmentName(), def);
	}

	/**
	 * Returns the definition declared for the segment name, or null.
	 */
	public SegmentDefinition findType(String name) {
		return name == null ? null : types.get(name);
	}
}
