package ValdeRo;

/**
 * A step that sends nothing itself but makes the flow send the messages collected so far at
 * once, before it builds the next ones.
 */
class FlushMarker extends NoOpBatchReader
{
	/** The shared instance. */
	public static final FlushMarker INSTANCE = new FlushMarker();
}
