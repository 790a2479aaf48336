package ValdeRo;

/**
 * Steps that the flows put between their messages.
 */
final class ControlMessages
{
	/**
	 * Sends the messages collected so far (a COPY sends its data in blocks this way, and frees the
	 * buffers of the blocks sent).
	 */
	public static final AbstractEncodedWriter FLUSH = FlushMarker.INSTANCE;

	private ControlMessages()
	{
	}
}
