package ValdeRo;

/**
 * A kept result of a call whose value is still to come (its run has not given it yet): a
 * {@link QueryExecutor} does not use it in place of a run.
 */
public class DeferredResult extends Result {

	/**
	 * Keeps the place of a call's result until its value comes.
	 *
	 * @param query the bytes of the call's text
	 * @param timeToLive how long it stays valid, in milliseconds (0 or less: for ever)
	 */
	public DeferredResult(byte[] query, long timeToLive) {
		super(query, null, timeToLive);
	}
}
