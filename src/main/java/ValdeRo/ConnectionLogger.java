package ValdeRo;

/**
 * The log of a connection as the loggers that write to it (see SecretMaskingLogger) see it: its
 * target, whether it hides secrets, and entries written with the name of the part that logs them.
 */
interface ConnectionLogger
{
	/** Returns the target of the log (the Logfile path; "" for none). */
	String getLogTarget();

	/** Tells whether the log hides the secrets of what it is given. */
	boolean isMaskSensitive();

	/**
	 * Writes an entry.
	 *
	 * @param level the level of the entry (0 errors to 5)
	 * @param message the text
	 * @param prefix the name of the part that logs it
	 */
	void log(int level, String message, String prefix);
}
