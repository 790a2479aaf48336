package ValdeRo;

/**
 * The settings of a {@link ControlChannel} and the handler of its messages: the mode (2 for a
 * stateless channel), the command code that selects the channel, the application and protocol
 * code of the messages sent, the two connection headers, and {@link #deliver} for each message
 * received.
 */
interface ChannelConfig {

	int getMode();

	int getCommandCode();

	String getApplication();

	int getProtocolCode();

	byte[] getFirstHeader();

	byte[] getSecondHeader();

	/**
	 * A message received (without its length prefix), with the application and protocol code
	 * selected when it came.
	 */
	void deliver(byte[] message, String application, int protocolCode);
}
