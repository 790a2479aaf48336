package ValdeRo;

/**
 * Receives the messages of the metadata providers: errors that they pass over and the queries
 * that they run.
 */
public interface ErrorLogger
{
	/**
	 * Records a message.
	 *
	 * @param level the level (0: error, 1: information, 2: detail)
	 * @param source the name of the provider or schema that reports it
	 * @param message the message
	 */
	void log(int level, String source, String message);

	/** Records an error (same as log). */
	default void reportError(int level, String source, String message)
	{
		log(level, source, message);
	}
}
