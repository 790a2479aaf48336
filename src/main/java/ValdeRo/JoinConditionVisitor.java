package ValdeRo;

import java.util.List;

/**
 * Hands the queries nested in a SELECT (the sub-queries of its FROM clause, of its columns and
 * of its conditions) to a query visitor, each in the scope of the SELECT, so that a join
 * rewrite reaches the joins of the sub-queries too.
 */
public class JoinConditionVisitor {

	private final QueryVisitor visitor;
	private final List<Exception> errors;
	private final QueryScope scope;
	private final VisitContext context;

	/**
	 * Creates the visitor.
	 *
	 * @param visitor the visitor each nested query is handed to
	 * @param errors the list that collects the errors
	 * @param scope the scope of the SELECT, or null
	 * @param context the state of the pass, or null
	 */
	public JoinConditionVisitor(QueryVisitor visitor, List<Exception> errors, QueryScope scope, VisitContext context) {
		this.visitor = visitor;
		this.errors = errors;
		this.scope = scope;
		this.context = context;
	}

	/**
	 * Visits each query nested in a SELECT; an error is collected and the others go on.
	 *
	 * @param select the SELECT
	 */
	public void visitSelect(SelectNode select) {
		QueryScope inner = NestedQueries.scopeOf(select, scope);
		for (QueryNode sub : NestedQueries.of(select)) {
			try {
				visitor.visit(sub, inner, new VisitContext(context));
			}
			catch (Exception e) {
				errors.add(e);
			}
		}
	}
}
