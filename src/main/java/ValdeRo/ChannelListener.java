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

	/**
	 * A name the peer sent for the session.
	 */
	void onNameReceived(String peer, int protocolCode, String name);

	/**
	 * Data received for an application and protocol; {@code isText[0]} tells whether it is text.
	 */
	void onDataReceived(String application, int protocolCode, byte[] data, String arg0, String arg1, String arg2, boolean[] isText);
}
