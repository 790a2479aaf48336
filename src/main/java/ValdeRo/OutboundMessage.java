package ValdeRo;

/**
 * A request sent to the server: its type chooses the flow that runs it
 * ({@link MessageHandlerFactory}).
 */
public interface OutboundMessage
{
	/**
	 * Returns the type of the request.
	 */
	MessageType getType();
}
