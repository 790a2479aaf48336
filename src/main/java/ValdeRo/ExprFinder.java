package ValdeRo;

/**
 * Finds the nodes of a JSON document by path (see {@link ExprNode#find(String, int)}): the
 * document is parsed once, and the positions [n] of a path count from 1 as in XPath, or from 0
 * for a relative path (one written from $).
 */
public class ExprFinder {

	private final Object owner;
	private String input;
	private boolean relativePath;
	private ExprNode root;

	/**
	 * Creates a finder.
	 *
	 * @param listener the listener of the parser's events, or null
	 * @param owner    the object the finder works for
	 */
	public ExprFinder(JsonEventListener listener, Object owner) {
		this.owner = owner;
	}

	/** Sets whether the document is kept as a tree (it always is: the paths are read on it). */
	public void setBuildDom(boolean buildDom) {
	}

	/** Sets the JSON document. */
	public void setInputData(String input) {
		this.input = input;
		this.root = null;
	}

	/** Sets whether the positions of the paths count from 0 (true) or from 1. */
	public void setRelativePath(boolean relativePath) {
		this.relativePath = relativePath;
	}

	/**
	 * Finds the node at a path.
	 *
	 * @param path the path
	 * @return the node, or null when the path leads nowhere
	 * @throws SqlException if the document is not JSON
	 */
	public ExprNode find(String path) throws SqlException {
		if (root == null) {
			root = new ExprNode("json", new DescribeEngine.JsonParser(input == null ? "" : input).parseDocument());
		}
		return root.find(path, relativePath ? 0 : 1);
	}
}
