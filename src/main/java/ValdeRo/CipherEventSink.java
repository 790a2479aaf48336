package ValdeRo;

/**
 * Receives the events of a string encryption engine: log lines and the details of an operation.
 */
public interface CipherEventSink
{
	/** A log line of the given level. */
	void logEvent(int level, String message);

	/** A detail of an operation: the operation, the algorithm, a name and its value. */
	void logDetail(String operation, String algorithm, String key, String value);

	/** A binary detail of an operation: the operation, the algorithm, a name and its bytes. */
	void logBinaryDetail(String operation, String algorithm, String key, byte[] value);
}
