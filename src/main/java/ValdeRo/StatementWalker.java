package ValdeRo;

import java.util.List;

/**
 * Hands the nested queries of a query (the sub-queries of its expressions and the derived
 * tables of its FROM clause) to a visitor, each once per pass.
 */
public class StatementWalker {

	private final StatementVisitor visitor;
	private final List<Exception> errors;
	private final QueryContext context;
	private final VisitState state;

	/**
	 * Creates the walker.
	 *
	 * @param visitor the visitor each nested query is handed to
	 * @param errors the list that collects the errors
	 * @param context the context of the statement, or null
	 * @param state the state of the pass, or null
	 */
	public StatementWalker(StatementVisitor visitor, List<Exception> errors, QueryContext context, VisitState state) {
		this.visitor = visitor;
		this.errors = errors;
		this.context = context;
		this.state = state;
	}

	/**
	 * Hands each nested query of a query to the visitor; an error is collected and the walk
	 * goes on.
	 *
	 * @param node the query
	 */
	public void walk(ColumnDefault node) {
		for (QueryNode sub : NestedQueryVisitor.nestedQueries(node)) {
			if (state != null && !state.markVisited(sub)) {
				continue;
			}
			try {
				if (state != null) {
					state.enter();
				}
				visitor.visit(sub, context, state);
			}
			catch (Exception e) {
				errors.add(e);
			}
			finally {
				if (state != null) {
					state.leave();
				}
			}
		}
	}
}
