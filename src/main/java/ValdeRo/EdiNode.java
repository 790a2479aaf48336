package ValdeRo;

/**
 * A node of an EDI document's tree as {@link EdiNodeFactory} makes it: the document's node list
 * (type 0), the statement of an interchange (1), a text (2), an index item (3), a BEG node (4), a
 * transaction token (5) and a UNA node (6). Each has a name.
 */
interface EdiNode {

	/** Returns the name of the node. */
	String getName();
}
