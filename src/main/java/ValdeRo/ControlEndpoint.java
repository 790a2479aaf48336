package ValdeRo;

/**
 * An endpoint of a control channel ({@link ControlChannel}): it is made active, sends messages,
 * receives blocks, reports the status, names and data of the session, and is started, stopped and
 * reset.
 */
interface ControlEndpoint {

	boolean isActive();

	void setActive(boolean includeAppData);

	void send(byte[] data) throws AsnException;

	void receive(byte[] data, boolean close);

	void onStatus(int protocolCode, String protocolName);

	void onName(String name);

	void onData(byte[] data, String arg0, String arg1, String arg2, boolean[] isText);

	void start();

	void stop();

	void reset();
}
