package ValdeRo;

/**
 * A listener of a fetch that runs on another thread: it hears the rows and each change of the
 * fetch's state (0 created, 1 started, 2 cancelled, 3 finished).
 */
public interface ThreadSafeListener extends ResultListener {

	/**
	 * The state of the fetch changed.
	 */
	void onStateChanged(int state);
}
