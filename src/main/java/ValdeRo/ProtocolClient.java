package ValdeRo;

import java.util.Vector;

/**
 * The engine of a client component ({@link ForwardingLogger}, {@link MqttListenerWrapper}): its
 * settings, as a {@link ProtocolEngine} holds them, and the commands it is given to run.
 */
class ProtocolClient extends ProtocolEngine {

	private final Vector<Command> commands = new Vector<Command>();

	public ProtocolClient(Object events, Object owner) {
		super(events, owner);
	}

	/**
	 * Takes a command to run on the server the client is connected to.
	 */
	public void execute(Command command) {
		commands.add(command);
		set("LastCommand", command.toString());
	}

	/**
	 * Raised when the connection to the server starts: the client counts as connected.
	 */
	public void onConnectionStart() {
		set("Connected", true);
	}

	/** Raised on an error of the connection: the last error is kept. */
	public void onError(int code, String message) {
		set("LastError", code + ": " + message);
	}

	/** Raised on a warning of the connection: the last warning is kept. */
	public void onWarning(int code, String message) {
		set("LastWarning", code + ": " + message);
	}

	/** Raised on a message of the server that needs no answer. */
	public void onInfo(int code, String message) {
		set("LastInfo", code + ": " + message);
	}

	/** Raised when the connection closes: the client no longer counts as connected. */
	public void onClose() {
		set("Connected", false);
	}

	/** Raised when a message arrives on a topic. */
	public void onTopicMessage(String topic) {
		set("LastTopic", topic);
	}

	/** Raised with the payload of a received message. */
	protected void onPayload(int qos, byte[] data, boolean isdup, boolean isret) {
		set("LastPayloadLength", data == null ? 0 : data.length);
	}

	/** Raised when a subscription is acknowledged. */
	public void onSubscribe(String cid, int qos, String topic, String message) {
		set("LastSubscription", topic);
	}

	/** Raised when a message is published. */
	public void onPublish(byte[] data, String cid, String topic, String contentType, boolean[] messageAttr) {
		set("LastPublished", topic);
	}
}
