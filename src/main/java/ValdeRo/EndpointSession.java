package ValdeRo;

import java.util.Vector;

/**
 * The engine of a messaging endpoint ({@link ProtocolBridge2}): its settings (local and remote
 * ids, receipt options, signing, encryption, compression...) and the messages it is given to
 * send to the partner.
 */
class EndpointSession extends ProtocolEngine {

	private final Vector<SessionMessage> outgoing = new Vector<SessionMessage>();

	public EndpointSession(Object events, Object owner) {
		super(events, owner);
	}

	/**
	 * Takes a message (or a part of one) to send to the partner.
	 */
	public void send(SessionMessage message) {
		outgoing.add(message);
	}

	public void setAutoReset(boolean value) { set("AutoReset", value); }

	public void setSignMessages(boolean value) { set("SignMessages", value); }

	public void setCompressionFormat(String value) { set("CompressionFormat", value); }

	public void setEncryptionAlgorithm(String value) { set("EncryptionAlgorithm", value); }

	public void setSignatureAlgorithm(String value) { set("SignatureAlgorithm", value); }

	public void setLocalId(String value) { set("LocalId", value); }

	public void setRemoteId(String value) { set("RemoteId", value); }

	public void setLogDirectory(String value) { set("LogDirectory", value); }

	public void setLogLevel(int value) { set("LogLevel", value); }

	public void setMessageId(String value) { set("MessageId", value); }

	public void setProtocolVersion(String value) { set("ProtocolVersion", value); }

	public void setReceiptDeliveryUrl(String value) { set("ReceiptDeliveryUrl", value); }

	public void setReceiptOptions(String value) { set("ReceiptOptions", value); }

	public void setReceiptTo(String value) { set("ReceiptTo", value); }

	public void setSubject(String value) { set("Subject", value); }

	public void setUserAgent(String value) { set("UserAgent", value); }
}
