package ValdeRo;

import java.util.logging.Level;

/**
 * Writes the log entries of the scripts (a script sets {@code _log.info}, {@code _log.warning}
 * or {@code _log.error}) to the {@code ValdeRo.script} logger of java.util.logging, each with
 * the name of the session that wrote it.
 */
public class Logger {

	private final java.util.logging.Logger target = java.util.logging.Logger.getLogger("ValdeRo.script");

	/**
	 * Writes an entry.
	 *
	 * @param session the name of the session that writes it
	 * @param level info, warning or error
	 * @param message the text
	 */
	public void log(String session, String level, String message) {
		Level l = "error".equalsIgnoreCase(level) ? Level.SEVERE
				: "warning".equalsIgnoreCase(level) ? Level.WARNING : Level.INFO;
		target.log(l, "[" + session + "] " + message);
	}
}
