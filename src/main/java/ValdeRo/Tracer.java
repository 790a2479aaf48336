package ValdeRo;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Traces the steps of the engine (an event and its arguments) to the JDK log "ValdeRo" at
 * level FINE, where a handler of that level is set.
 */
public final class Tracer {

	private static final Logger LOG = Logger.getLogger("ValdeRo");

	private Tracer() {
	}

	/**
	 * Traces an event.
	 *
	 * @param event the name of the event
	 * @param args its arguments, or null
	 */
	public static void trace(String event, Object[] args) {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine(args == null || args.length == 0 ? event : event + ": " + Arrays.toString(args));
		}
	}
}
