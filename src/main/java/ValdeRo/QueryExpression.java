package ValdeRo;

/**
 * A query that yields rows: a SELECT ({@link SelectQuery}) or two queries joined by UNION,
 * EXCEPT or INTERSECT ({@link SetOperation}), as opposed to the other statements.
 */
public interface QueryExpression {

	/**
	 * Returns the query as a node of the tree.
	 */
	default QueryNode asQuery() {
		return (QueryNode) this;
	}
}
