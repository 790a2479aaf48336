package ValdeRo;

/**
 * Base of the loggers that write what an owner logs to a log target: the path of a log file, or
 * a URI that EventLogger.sinkTypeOf names ("STDOUT://", "JAVALOG://name"...), opened through an
 * EventLogger on the first entry. When masking is on (the default), maskSecrets hides the
 * secrets of the text before it is written.
 */
class LoggerBase
{
	private String logTarget = "";
	private boolean maskSensitive = true;
	private EventLogger events;

	/**
	 * Creates a logger with no target.
	 *
	 * @param owner the object whose messages are logged (the base keeps none)
	 * @param provider the object that provides the logger (the base keeps none)
	 */
	LoggerBase(Object owner, Object provider)
	{
	}

	/** Returns the log target ("" for none). */
	public String getLogTarget()
	{
		return logTarget;
	}

	/** Sets the log target; the next entry opens it. */
	public synchronized void setLogTarget(String logTarget)
	{
		this.logTarget = logTarget == null ? "" : logTarget.trim();
		this.events = null;
	}

	/** Tells whether the secrets are hidden in what is logged. */
	public boolean isMaskSensitive()
	{
		return maskSensitive;
	}

	/** Sets whether the secrets are hidden in what is logged. */
	public void setMaskSensitive(boolean maskSensitive)
	{
		this.maskSensitive = maskSensitive;
	}

	/**
	 * Hides the secrets of a text: the values of the password and secret settings
	 * ("Password=...;"), when masking is on.
	 */
	protected String maskSecrets(String text)
	{
		return isMaskSensitive() ? ConnectionInitializer.maskSecrets(text) : text;
	}

	/**
	 * Logs a message with no prefix, its secrets hidden (see maskSecrets).
	 *
	 * @param level the level of the entry (0 errors to 5)
	 * @param message the text
	 */
	public void log(int level, String message)
	{
		log(level, maskSecrets(message), "");
	}

	/**
	 * Writes a message to the log target, if there is one, its secrets hidden.
	 *
	 * @param lvl the level of the entry (0 errors to 5)
	 * @param msg the text
	 * @param prefix the name of the part that logs it, written in brackets before the text
	 */
	public void log(int lvl, String msg, String prefix)
	{
		EventLogger target;
		synchronized (this)
		{
			if (logTarget.length() == 0 || msg == null)
			{
				return;
			}
			if (events == null)
			{
				events = EventLogger.open(logTarget, 5, "");
			}
			target = events;
		}
		target.log(lvl, (prefix == null || prefix.length() == 0 ? "" : "[" + prefix + "] ") + maskSecrets(msg));
	}
}
