package ValdeRo;

/**
 * A BEG node of an EDI document's tree, made in a context: it has the context's name.
 */
class BegNode implements EdiNode {

	private final EdiContext context;

	BegNode(EdiContext context) {
		this.context = context;
	}

	@Override
	public String getName() {
		return context.getName();
	}
}
