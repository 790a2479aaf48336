package ValdeRo;

/**
 * The context a node of an EDI document is made in ({@link EdiNodeFactory}): the named object
 * the node stands for. One context is the catalog object of an index item, the session of a
 * transaction token and the statement of a statement wrapper; its label is its alias, or else
 * its name.
 */
class EdiContext extends CatalogObject implements Session, SourceStatement {

	/**
	 * Creates a context.
	 *
	 * @param name the name of the context
	 * @param label the label it is shown with, or null for its name
	 */
	EdiContext(String name, String label) {
		super(name);
		setAlias(label);
	}
}
