/*
 * Contract for running a query node with its parameters, with results going to a handler.
 */
package ValdeRo;

public interface StatementExecutor {
	public void execute(QueryNode ps, QueryParameters params, ResultHandler handler)
			throws Exception;
}
