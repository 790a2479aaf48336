package ValdeRo;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * An event queue pushed on the system queue, whose events the {@link EventPump} dispatches
 * itself.
 */
class DispatchingEventQueue extends EventQueue {

	/**
	 * Dispatches an event (wake-up events are dropped).
	 */
	@Override
	public void dispatchEvent(AWTEvent event) {
		if (!(event instanceof WakeUpEvent)) {
			super.dispatchEvent(event);
		}
	}
}
