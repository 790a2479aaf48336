package ValdeRo;

/**
 * The events of a ChannelAdapter: it forwards each to its listener.
 */
public interface ChannelEvents {

	void onError(int severity, String message);

	void onLog(int severity, String message, String production);

	void onEntry(int severity, String message, int type, String values, boolean more);

	void onHostKey(String host, int port, byte[] serverKey, String algorithm, String hostKey, String fingerPrint, boolean[] finished);

	void onTransfer(String name, int mode, String length);
}
