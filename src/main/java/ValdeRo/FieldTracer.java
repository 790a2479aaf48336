package ValdeRo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Traces the field definitions a dialect builds, at the FINE level of its logger.
 */
final class FieldTracer {

	private static final Logger LOG = Logger.getLogger("ValdeRo.FieldTracer");

	private FieldTracer() {
	}

	/**
	 * Traces a field (depth 0) or a component (depth 1) and its label.
	 */
	public static void trace(int depth, FieldDescriptor field, String label) {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine((depth > 0 ? "  component " : "field ") + field.getName() + " (" + label + ")");
		}
	}
}
