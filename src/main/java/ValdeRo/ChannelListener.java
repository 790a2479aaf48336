package ValdeRo;

/**
 * The listener a channel component forwards its events to: the events of {@link ChannelEvents}
 * and the channel's protocol status.
 */
public interface ChannelListener extends ChannelEvents {

	/**
	 * The channel's protocol status: its code and name.
	 */
	void onStatus(int protocolCode, String protocolName);
}
