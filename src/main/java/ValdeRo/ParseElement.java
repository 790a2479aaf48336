package ValdeRo;

/**
 * An element of a parse tree: a node or a leaf, with the number of elements it holds.
 */
public interface ParseElement {

	/** Returns the number of elements this element holds (0 for a leaf). */
	int size();
}
