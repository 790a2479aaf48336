package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The component an MQTT client connection ({@link MqttListenerWrapper}) reports to: it keeps the
 * payloads and topics received and the last error, warning and information of the connection.
 */
class MqttEndpoint {

	/** The object the connection works for. */
	final Object context;

	private final List<byte[]> payloads = new ArrayList<byte[]>();
	private final List<String> topics = new ArrayList<String>();
	private String lastError = "";
	private String lastWarning = "";
	private String lastInfo = "";
	private boolean closed;

	public MqttEndpoint(Object context) {
		this.context = context;
	}

	void handleError(int code, String message) {
		lastError = code + ": " + message;
	}

	void handleWarning(int code, String message) {
		lastWarning = code + ": " + message;
	}

	void handleInfo(int code, String message) {
		lastInfo = code + ": " + message;
	}

	void handleClose() {
		closed = true;
	}

	void handleTopicMessage(String topic) {
		topics.add(topic);
	}

	/** Keeps a received payload; a duplicate delivery (QoS 1) of the last payload is dropped. */
	void handlePayload(byte[] data, boolean isDup) {
		if (isDup && !payloads.isEmpty() && java.util.Arrays.equals(payloads.get(payloads.size() - 1), data)) {
			return;
		}
		payloads.add(data);
	}

	void handleSubscribe(String cid, int qos, String topic, String message) {
		topics.add(topic);
	}

	void handlePublish(byte[] data, String cid, String topic, String contentType, boolean[] messageAttr) {
		topics.add(topic);
	}
}
