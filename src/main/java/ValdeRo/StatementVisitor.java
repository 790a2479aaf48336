package ValdeRo;

import java.util.List;

/**
 * The base of the visitors that work on the queries of a statement with the context of the
 * statement and the state of the pass. Visitors are chained: a visitor handles the queries it
 * knows in visit and hands the others to its parent.
 */
public class StatementVisitor extends TreeVisitor {

	/**
	 * Creates a visitor.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors, or null for the parent's (or a new one)
	 */
	public StatementVisitor(StatementVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	/**
	 * Visits a statement: both sides of a set operation, else the statement itself (by default
	 * the parent visitor does).
	 *
	 * @param node the statement
	 * @param context the context of the statement, or null
	 * @param state the state of the pass, or null
	 * @throws Exception if the visit fails
	 */
	public void visit(ColumnDefault node, QueryContext context, VisitState state) throws Exception {
		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft(), context, state);
			visit(((SetOperation) node).getRight(), context, state);
			return;
		}
		if (parent instanceof StatementVisitor) {
			((StatementVisitor) parent).visit(node, context, state);
		}
	}

	/**
	 * Visits a statement in the context of a rewrite step (a {@link Context}, or the context the
	 * step was built with) for a script visitor, with a new state of the pass. An error of the
	 * visit is collected in the list of errors.
	 *
	 * @param node the statement
	 * @param context the context of the step: a {@link QueryContext}, a {@link Context}, or null
	 * @param visitor the script visitor
	 */
	public void visit(ColumnDefault node, Object context, Visitor visitor) {
		QueryContext query = context instanceof QueryContext ? (QueryContext) context
				: context instanceof Context ? ((Context) context).getQueryContext() : null;
		try {
			visit(node, query, new VisitState());
		}
		catch (Exception e) {
			errors.add(e);
		}
	}
}
