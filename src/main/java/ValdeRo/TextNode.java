package ValdeRo;

/**
 * A text of an EDI document's tree: the node is named by the text it stands for.
 */
class TextNode implements EdiNode {

	private final String text;

	TextNode(String text) {
		this.text = text;
	}

	@Override
	public String getName() {
		return text;
	}
}
