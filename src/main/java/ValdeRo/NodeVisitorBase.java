package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the visitors that rewrite the queries of a statement in the context of a
 * connection ({@link TaskContextBase}) and of a pass ({@link NodeContext}). Visitors are
 * chained: one handles the queries it knows and hands the others to its parent. The errors a
 * walk meets and goes on after are collected in a shared list.
 */
public class NodeVisitorBase {

	/** The visitor that handles what this one leaves, or null. */
	protected final NodeVisitorBase parent;

	/** The errors met during the walk. */
	protected final List<Exception> exceptions;

	/**
	 * Creates a visitor.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param exceptions the list that collects the errors, or null for the parent's (or a new one)
	 */
	public NodeVisitorBase(NodeVisitorBase parent, List<Exception> exceptions) {
		this.parent = parent;
		this.exceptions = exceptions != null ? exceptions
				: parent != null ? parent.exceptions : new ArrayList<Exception>();
	}

	/**
	 * Visits a query; by default hands it to the parent visitor.
	 *
	 * @param query the query
	 * @param context the context of the connection
	 * @param pass the state of the pass, or null
	 * @throws Exception if the visit fails
	 */
	public void visit(QueryNode query, TaskContextBase context, NodeContext pass) throws Exception {
		if (parent != null) {
			parent.visit(query, context, pass);
		}
	}
}
