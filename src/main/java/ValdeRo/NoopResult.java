package ValdeRo;

/**
 * A step of an extended query that sends nothing after a message it has handled (a row, a
 * notice, an error, the end of a command): the run goes on reading.
 */
class NoopResult extends NoOpBatchReader
{
	/** The shared instance. */
	public static final NoopResult INSTANCE = new NoopResult();
}
