package ValdeRo;

/**
 * The logger base (see LoggerBase) as the loggers that wrap another log extend it.
 */
class LogWrapper extends LoggerBase
{
	/**
	 * Creates a logger with no target.
	 *
	 * @param owner the object whose messages are logged
	 * @param provider the object that provides the logger
	 */
	LogWrapper(Object owner, Object provider)
	{
		super(owner, provider);
	}
}
