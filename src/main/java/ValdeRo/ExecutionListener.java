package ValdeRo;

/**
 * Told of each statement that a connection ran, with its result.
 */
public interface ExecutionListener {

	/**
	 * A statement ran.
	 *
	 * @param statementId the id of the statement
	 * @param query the statement
	 * @param result its result
	 */
	void onExecuted(String statementId, QueryText query, Connection2 result);
}
