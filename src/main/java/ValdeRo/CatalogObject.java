package ValdeRo;

/**
 * A named object of a catalog, as an {@link IndexItem} stands for it (its source and target): a
 * node of the tree with its name.
 */
class CatalogObject extends Node {

	/**
	 * Creates a catalog object.
	 *
	 * @param name the name of the object
	 */
	CatalogObject(String name) {
		super(name, null, true);
	}
}
