package ValdeRo;

/**
 * The result of a call as the {@link MetadataCache} keeps it: a kept result that also tells
 * whether its value is there yet.
 */
public class Result extends CachedResult {

	/**
	 * Keeps the value of a call.
	 *
	 * @param query the bytes of the call's text
	 * @param result the value, or null while it is not there yet
	 * @param timeToLive how long it stays valid, in milliseconds (0 or less: for ever)
	 */
	public Result(byte[] query, Object result, long timeToLive) {
		super(query, result, timeToLive);
	}

	/** Tells whether the value is there. */
	public boolean isAvailable() {
		return getResult() != null;
	}
}
