package ValdeRo;

import java.util.List;

/**
 * Hands the queries nested in a SELECT (the sub-queries of its FROM clause, of its columns and
 * of its conditions) to a transformer, each in the scope of the SELECT.
 */
public class SelectVisitor {

	private final NodeTransformer transformer;
	private final List<Exception> warnings;
	private final QueryScope scope;
	private final TreeVisitor visitor;

	/**
	 * Creates the visitor.
	 *
	 * @param transformer the transformer each nested query is handed to
	 * @param warnings the list that collects the warnings
	 * @param scope the scope of the SELECT, or null
	 * @param visitor the visitor of the pass, or null
	 */
	public SelectVisitor(NodeTransformer transformer, List<Exception> warnings, QueryScope scope, TreeVisitor visitor) {
		this.transformer = transformer;
		this.warnings = warnings;
		this.scope = scope;
		this.visitor = visitor;
	}

	/**
	 * Transforms each query nested in a SELECT; an error is collected and the others go on.
	 *
	 * @param select the SELECT
	 */
	public void visitSelect(SelectNode select) {
		QueryScope inner = NestedQueries.scopeOf(select, scope);
		for (QueryNode sub : NestedQueries.of(select)) {
			try {
				transformer.transform(sub, inner, visitor);
			}
			catch (Exception e) {
				warnings.add(e);
			}
		}
	}
}
