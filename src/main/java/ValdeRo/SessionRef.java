package ValdeRo;

/**
 * An AMQP session as its links see it ({@link LinkState}): its name and how many transfers its
 * outgoing window still allows.
 */
public class SessionRef {

	private final String name;
	private final long remainingOutgoingWindow;

	public SessionRef(String name, long remainingOutgoingWindow) {
		this.name = name;
		this.remainingOutgoingWindow = remainingOutgoingWindow;
	}

	/**
	 * @return The session's name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The transfers the session's outgoing window still allows.
	 */
	public long getRemainingOutgoingWindow() {
		return remainingOutgoingWindow;
	}
}
