package ValdeRo;

import java.util.Vector;

/**
 * An operation of a messaging component (AS4 server, ...): its name, its endpoint and request
 * mode, and what the partner's response brought (headers, text and binary parts). Settings are
 * read and written by text through {@link #config}.
 */
public class MessagingOperation {

	/** The last request sent and the last response received, as text. */
	protected String lastRequest = "";
	protected String lastResponse = "";

	private final String operationName;
	private final Object globalProperties;
	private final Object userProperties;
	private String endpointUrl = "";
	private int requestMode;
	private int status;
	private final Vector<String[]> headers = new Vector<String[]>();

	public MessagingOperation(String operationName, Object globalProperties, Object userProperties) {
		this.operationName = operationName;
		this.globalProperties = globalProperties;
		this.userProperties = userProperties;
	}

	public String getOperationName() {
		return operationName;
	}

	public String getEndpointUrl() {
		return endpointUrl;
	}

	public void setEndpointUrl(String url) {
		this.endpointUrl = url == null ? "" : url;
	}

	/**
	 * How the response is kept (2: as a string).
	 */
	public void setRequestMode(int mode) {
		this.requestMode = mode;
	}

	/**
	 * Sets or reads a setting given as "Name=Value" (or "Name" to read it).
	 */
	public String config(String text) throws AsnException {
		return handleProperty(new ConfigEntry(text));
	}

	/**
	 * Sets or reads a setting of the operation.
	 */
	protected String handleProperty(ConfigEntry entry) throws AsnException {
		if (entry.nameEquals("EndpointUrl")) {
			if (entry.isValueless()) {
				return endpointUrl;
			}
			setEndpointUrl(entry.getRawValue());
		} else if (entry.nameEquals("RequestMode")) {
			if (entry.isValueless()) {
				return String.valueOf(requestMode);
			}
			requestMode = entry.getInt();
		} else if (entry.nameEquals("LastRequest")) {
			return lastRequest;
		} else if (entry.nameEquals("LastResponse")) {
			return lastResponse;
		} else if (entry.nameEquals("StatusCode")) {
			return String.valueOf(status);
		} else {
			throw new AsnException(201, "Unknown configuration setting: " + entry.getName() + ".");
		}
		return "";
	}

	/**
	 * Clears what the last exchange left.
	 */
	protected void resetState() {
		headers.clear();
		status = 0;
	}

	/**
	 * The headers of the last response, as name and value pairs.
	 */
	public Vector<String[]> getHeaders() {
		return headers;
	}

	/** A header of the response. */
	public void onHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** A text part of the response: it is kept as the last response. */
	public void onResponseText(String message, String tagName, String text, String contentType) {
		lastResponse = text == null ? "" : text;
	}

	/** A binary part of the response: its text is kept as the last response. */
	public void onResponseBytes(String message, String tagName, String text, byte[] data) {
		lastResponse = text == null ? "" : text;
	}

	/** The status of the exchange. */
	public void onStatus(int status, String text) {
		this.status = status;
	}

	/** The result of the operation. */
	public void onResult(String text, String[] names, String flags, boolean[] complete) {
		lastResponse = text == null ? "" : text;
	}
}
