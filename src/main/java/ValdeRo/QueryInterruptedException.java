package ValdeRo;

/**
 * Query has been cancelled or interrupted.
 */
@SuppressWarnings("serial")
class QueryInterruptedException extends Exception
{
	/** if the exception is a fatal one */
	private boolean fatal;
	/** the message */
	private String message;
	/**
	 * Constructor
	 * @param fatal
	 */
	public QueryInterruptedException( boolean fatal)
	{
		this.fatal = fatal;
	}
	/**
	 * Constructor with message
	 * @param fatal
	 * @param cause
	 */
	public QueryInterruptedException( boolean fatal, String cause)
	{
		this.fatal = fatal;
		this.message = cause;
	}
	/**
	 * @return if the exception is fatal
	 */
	public boolean isFatal()
	{
		return fatal;
	}
	/**
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString()
	{
		return "Query interrupted: " + message;
	}
}
