package ValdeRo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;

class EventPump {
	public static EventQueue eventQueue = null;
	public static Thread dispatchThread = null;
	public static int dispatchMode = EventPumpOwner.getPumpMode();

	private static final AWTEvent SLEEPER = new WakeUpEvent();

	public static void pump(EventPumpOwner d) {
		if (eventQueue == null) {
			EventQueue eq = null;
			try {
				eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
			} catch (Throwable ex) {
			}

			if (eq == null) {
				d.setEventPumpEnabled(false);

				return;
			}

			// mode 1 pumps the system event queue directly
			if (dispatchMode == 1) {
				eventQueue = eq;
			} else {
				if (EventQueue.isDispatchThread()) {
					dispatchThread = Thread.currentThread();
				}

				if (d.isEventQueueRequired() || dispatchThread != null || EventQueue.isDispatchThread()) {
					eventQueue = new DispatchingEventQueue();
					eq.push(eventQueue);
				}
			}

			return;
		} else if (dispatchMode == 1) {
			if (eventQueue.peekEvent() == null) {
				return;
			}

			try {
				AWTEvent ae = eventQueue.getNextEvent();
				Object source = ae.getSource();

				if (source instanceof Component) {
					((Component) source).dispatchEvent(ae);
				} else if (source instanceof MenuComponent) {
					((MenuComponent) source).dispatchEvent(ae);
				}
			} catch (Throwable ex) {
			} finally {
				d.afterEventDispatched();
			}
		} else {
			if (dispatchThread == null && !EventQueue.isDispatchThread()) {
				return;
			}

			try {
				if (eventQueue.peekEvent() == null) {
					eventQueue.postEvent(SLEEPER);
				} else {
					while (eventQueue.peekEvent() != null) {
						((DispatchingEventQueue) eventQueue).dispatchEvent(eventQueue.getNextEvent());
					}
				}
			} catch (Throwable ex) {
			}
		}
	}
}
