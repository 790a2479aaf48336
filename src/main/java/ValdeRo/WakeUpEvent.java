package ValdeRo;

import java.awt.AWTEvent;

/**
 * An event that does nothing but wake the thread waiting on an event queue.
 */
class WakeUpEvent extends AWTEvent {

	private static final long serialVersionUID = 1L;

	/** The id of the event, past those of AWT's own events. */
	public static final int WAKE_UP = AWTEvent.RESERVED_ID_MAX + 1;

	public WakeUpEvent() {
		super(new Object(), WAKE_UP);
	}
}
