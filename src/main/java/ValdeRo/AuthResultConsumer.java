package ValdeRo;

/**
 * Takes the result of an {@link AuthHandler} run by {@link Query2#run(AuthHandler, ResultRow, AuthResultConsumer)}.
 */
public interface AuthResultConsumer
{
	/**
	 * Called with the output row of the handler once it has completed.
	 *
	 * @throws SqlException when the result cannot be taken
	 */
	void consumeRow(ResultRow result) throws SqlException;
}
