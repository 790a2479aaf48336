package ValdeRo;

import java.util.List;

/**
 * The base of the visitors that work on the queries of a statement with the session and the
 * state of a pass. Visitors are chained: a visitor handles the queries it knows in visit and
 * hands the others to its parent; both sides of a set operation ({@link BinaryNode}) are
 * visited in turn. The errors a pass meets and goes on after are collected in a shared list.
 */
public class QueryVisitor extends TreeVisitor {

	/**
	 * Creates a visitor.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors, or null for the parent's (or a new one)
	 */
	public QueryVisitor(QueryVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	/**
	 * Visits a statement with the session of the pass: both sides of a set operation, else the
	 * statement itself (by default the parent visitor does).
	 *
	 * @param node the statement
	 * @param session the session of the pass, or null
	 * @param state the state of the pass, or null
	 * @throws Exception if the visit fails
	 */
	public void visit(ColumnDefault node, SessionContext session, VisitorState state) throws Exception {
		if (node instanceof BinaryNode) {
			visit(((BinaryNode) node).getLeft(), session, state);
			visit(((BinaryNode) node).getRight(), session, state);
			return;
		}
		if (parent instanceof QueryVisitor) {
			((QueryVisitor) parent).visit(node, session, state);
		}
	}

	/**
	 * Visits a statement in the scope of its query: both sides of a set operation, else the
	 * statement itself (by default the parent visitor does).
	 *
	 * @param node the statement
	 * @param scope the scope of the query, or null
	 * @param context the state of the pass, or null
	 * @throws Exception if the visit fails
	 */
	public void visit(ColumnDefault node, QueryScope scope, VisitContext context) throws Exception {
		if (node instanceof BinaryNode) {
			visit(((BinaryNode) node).getLeft(), scope, context);
			visit(((BinaryNode) node).getRight(), scope, context);
			return;
		}
		if (parent instanceof QueryVisitor) {
			((QueryVisitor) parent).visit(node, scope, context);
		}
	}

	/**
	 * Visits a statement with the scope a step was made with (a session, or none) and the state
	 * of a check pass; an error of the visit is collected in the list of errors.
	 *
	 * @param node the statement
	 * @param scope the scope of the step: a {@link SessionContext}, or null
	 * @param state the state of the pass, or null
	 */
	public void visit(ColumnDefault node, Object scope, LexicalContext state) {
		try {
			visit(node, scope instanceof SessionContext ? (SessionContext) scope : null, (VisitorState) state);
		}
		catch (Exception e) {
			errors.add(e);
		}
	}
}
