package ValdeRo;

/**
 * Runs the rows of an INSERT batch as a stream (InsertMode set to one of the streaming modes
 * that the provider registers, as "CSVStream"): the live connection asks it for the executor of
 * each batch.
 */
public interface StreamingProcessor
{
	/** Returns the processor for a connection with the given settings. */
	StreamingProcessor forConfig(ConfigSource settings);

	/** Returns the executor that sends the rows of a statement. */
	AbstractParamsStep createExecutor(Element statement);
}
