package ValdeRo;

/**
 * A component whose events are delivered on the AWT event thread through the {@link EventPump}.
 */
interface EventPumpOwner {

	/**
	 * How the pump works: 1 dispatches the system event queue's events itself, any other value
	 * pushes a queue of its own on the system queue. Read from the system property
	 * "ValdeRo.EventPumpMode" (default 0).
	 */
	static int getPumpMode() {
		return Integer.getInteger("ValdeRo.EventPumpMode", 0);
	}

	/**
	 * Turns the pump on or off for this component (off where there is no event queue).
	 */
	void setEventPumpEnabled(boolean enabled);

	/**
	 * Whether the component needs a queue of its own even off the event thread.
	 */
	boolean isEventQueueRequired();

	/**
	 * Called after each event the pump dispatched.
	 */
	void afterEventDispatched();
}
