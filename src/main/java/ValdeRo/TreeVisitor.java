package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the visitors that walk a query tree. Visitors are chained: a visitor handles the
 * queries it knows in visitQuery and hands the others to its parent. The errors that a walk
 * meets and goes on after are collected in a shared list.
 */
public class TreeVisitor {

	/** The visitor that handles what this one leaves, or null. */
	protected final TreeVisitor parent;

	/** The errors met during the walk. */
	protected final List<Exception> errors;

	/**
	 * Creates a visitor.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors, or null for a new one
	 */
	public TreeVisitor(TreeVisitor parent, List<Exception> errors) {
		this.parent = parent;
		this.errors = errors != null ? errors : parent != null ? parent.errors : new ArrayList<Exception>();
	}

	/**
	 * Returns the visitor that handles what this one leaves, or null.
	 */
	public TreeVisitor getParent() {
		return parent;
	}

	/**
	 * Returns the errors met during the walk.
	 */
	public List<Exception> getErrors() {
		return errors;
	}

	/**
	 * Walks a statement: both sides of a set operation, else the query itself and then the
	 * sub-queries of its columns and of its condition.
	 *
	 * @param node the statement
	 * @throws Exception if the walk fails
	 */
	public void visit(ColumnDefault node) throws Exception {
		if (node == null) {
			return;
		}
		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft());
			visit(((SetOperation) node).getRight());
			return;
		}
		visitQuery(node);
		ColumnDefinitions<Node> columns = node.getColumns();
		if (columns != null) {
			for (Node column : columns) {
				if (column != null && column.getExpression() instanceof QueryNode && column.getExpression() != column) {
					visit(column.getExpression());
				}
			}
		}
		visitCondition(node.getCondition());
	}

	/**
	 * Walks a statement with the context of its query and the tree rewriter of the pass: both
	 * sides of a set operation, else the query itself, which by default the parent visitor
	 * handles.
	 *
	 * @param node the statement
	 * @param context the context of the query, or null
	 * @param rewriter the tree rewriter of the pass, or null
	 * @throws Exception if the walk fails
	 */
	public void visit(ColumnDefault node, ContextBuilder context, TreeRewriter rewriter) throws Exception {
		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft(), context, rewriter);
			visit(((SetOperation) node).getRight(), context, rewriter);
			return;
		}
		if (node != null && parent != null) {
			parent.visit(node, context, rewriter);
		}
	}

	/**
	 * Walks a query with the context of the pass and the scope of the query: both sides of a
	 * set operation, else the query itself, which by default the parent visitor handles.
	 *
	 * @param node the query
	 * @param context the context of the pass, or null
	 * @param scope the scope of the query, or null
	 * @throws Exception if the walk fails
	 */
	public void visit(QueryNode node, VisitorContext context, VisitScope scope) throws Exception {
		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft(), context, scope);
			visit(((SetOperation) node).getRight(), context, scope);
			return;
		}
		if (node != null && parent != null) {
			parent.visit(node, context, scope);
		}
	}

	/**
	 * Handles one query; by default hands it to the parent visitor.
	 *
	 * @param node the query
	 * @throws Exception if the visit fails
	 */
	protected void visitQuery(ColumnDefault node) throws Exception {
		if (parent != null) {
			parent.visitQuery(node);
		}
	}

	private void visitCondition(Expression condition) throws Exception {
		if (condition instanceof ExistsPredicate) {
			visit(((ExistsPredicate) condition).getSubquery());
		}
		else if (condition instanceof BinaryPredicate) {
			visitCondition(((BinaryPredicate) condition).getLeft());
			visitCondition(((BinaryPredicate) condition).getRight());
		}
	}

	/**
	 * Records an error and goes on.
	 *
	 * @param error the error
	 */
	protected void report(Exception error) {
		errors.add(error);
	}
}
