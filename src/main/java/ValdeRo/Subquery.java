package ValdeRo;

/**
 * A query that stands for a table of a FROM clause, under the name that the join rewriters give
 * it (every {@link QueryNode} is one): the rewriters keep it with its alias when they move it.
 */
public interface Subquery {

	/**
	 * Returns the alias of the query, or null.
	 */
	String getAlias();
}
