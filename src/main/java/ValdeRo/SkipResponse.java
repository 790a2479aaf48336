package ValdeRo;

/**
 * A step that skips a message of the server (CloseComplete): it sends nothing, and the flow goes
 * on reading.
 */
class SkipResponse extends NoOpBatchReader
{
	/** The shared instance. */
	public static final SkipResponse INSTANCE = new SkipResponse();
}
