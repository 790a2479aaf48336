package ValdeRo;

/**
 * A step of a query run that sends nothing: the run goes on reading the server's messages.
 */
class NoOpWriter extends NoOpBatchReader
{
	/** The shared instance. */
	public static final NoOpWriter INSTANCE = new NoOpWriter();
}
