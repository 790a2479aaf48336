package ValdeRo;

/**
 * An MQTT PUBLISH message (MQTT 3.1.1, section 3.3): the topic name, the packet id where the
 * QoS is above 0, and the application payload.
 */
public class MqttPublish extends MqttMessage {

	private final String topic;
	private final byte[] payload;

	/**
	 * Reads a PUBLISH message from its bytes.
	 */
	public MqttPublish(byte[] data) {
		super(data);
		topic = readString();
		if (getQos() > 0) {
			setPacketId(readUnsignedShort());
		}
		payload = readBytes(data.length - getOffset());
	}

	public String getTopic() {
		return topic;
	}

	public byte[] getPayload() {
		return payload;
	}
}
