package ValdeRo;

/**
 * Receives the events of a string decryption engine.
 */
public interface SymmetricEventSink
{
	/** A log line of the given level. */
	void logEvent(int level, String message);

	/**
	 * A decrypted message: its index, its size in bytes, the version of its format, and flags
	 * of its header (compressed).
	 */
	void logBinaryDetail(long index, int size, int version, boolean[] header);

	/** A notice: a message that was not decrypted and why. */
	void logNotice(String message);
}
