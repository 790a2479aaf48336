package ValdeRo;

import java.util.List;

/**
 * Hands the queries nested in a query (the sub-queries of its FROM clause, of its columns and
 * of its conditions) to a visitor, each in a scope of its own under the scope of the query.
 */
public class ExpressionVisitor {

	private final TreeVisitor visitor;
	private final List<Exception> errors;
	private final VisitorContext context;
	private final VisitScope scope;

	/**
	 * Creates the visitor.
	 *
	 * @param visitor the visitor each nested query is handed to
	 * @param errors the list that collects the errors
	 * @param context the context of the pass, or null
	 * @param scope the scope of the query, or null
	 */
	public ExpressionVisitor(TreeVisitor visitor, List<Exception> errors, VisitorContext context, VisitScope scope) {
		this.visitor = visitor;
		this.errors = errors;
		this.context = context;
		this.scope = scope;
	}

	/**
	 * Visits each query nested in a query; an error is collected and the others go on.
	 *
	 * @param query the query
	 */
	public void visit(QueryNode query) {
		for (QueryNode sub : NestedQueries.of(query)) {
			try {
				visitor.visit(sub, context, new VisitScope(scope));
			}
			catch (Exception e) {
				errors.add(e);
			}
		}
	}
}
