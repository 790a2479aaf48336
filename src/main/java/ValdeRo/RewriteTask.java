/*
 * Applies a list of Rewriter rules to a command. process builds a RewriteContext from the
 * connection when one is set, or passes null, then walks the command as a Node tree. Exceptions
 * are appended to the errors list instead of propagating.
 */
package ValdeRo;

import java.util.List;

/**
 * Executes a set of rewrite rules.
 */
final class RewriteTask extends CommandTask {

	private final List<Rewriter> rewriters;
	private DatabaseConnection connection;

	public RewriteTask(OptionKey properties, DatabaseConnection connection, ErrorSink reporter, List<Exception> errors, List<Rewriter> rewriters) {
		super(properties, reporter, errors);
		this.rewriters = rewriters;
		this.connection = connection;
	}

	@Override
	public void process(ColumnDefault command, Listener listener) {
		try {
			RewriteContext context = connection == null ? null : connection.createStatement(command);
			rewriteNode((Node) command, rewriters, context);
		}
		catch (Exception ex) {
			errors.add(ex);
		}
	}

	@Override
	protected boolean accepts(ColumnDefault command) {
		return isSupported(command) || command instanceof Node;
	}

	/**
	 * Binary nodes are only descended into and the visitor runs on the other nodes. A BinaryNode
	 * with two plain children therefore gets two visitor runs, one per child. Changes happen in
	 * place, and the node passed in is what comes back.
	 */
	private static Node rewriteNode(Node node, List<Rewriter> rewriters, RewriteContext context) throws Exception {
		if (node instanceof BinaryNode) {
			BinaryNode un = (BinaryNode) node;

			Node left = un.getLeft();
			Node right = un.getRight();

			rewriteNode(left, rewriters, context);
			rewriteNode(right, rewriters, context);

			return node;
		}

		new RewriteVisitor(rewriters, context).visit(new QueryText(node));

		return node;
	}

}
