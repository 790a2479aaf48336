package ValdeRo;

import java.io.OutputStream;

/**
 * The base of an HTTP messaging component ({@link ResponseBuilder}): its settings by name
 * ({@link SettingsBase}), the credentials and authentication scheme, the timeout, the status
 * line of the last response and where received data goes, and the events it raises, which
 * subclasses forward to their listener.
 */
class HttpComponentBase extends SettingsBase {

	/** The object that receives the component's events. */
	protected final Object events;
	/** Where received data is written, or null to hand it to the events. */
	protected OutputStream outputTarget = null;
	private String user = "";
	private String password = "";
	private int authScheme = 0;
	private int timeout = 60;
	private String httpStatusLine = "";

	public HttpComponentBase(Object listener, Object socket) {
		super(socket);
		this.events = listener;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String value) {
		user = value == null ? "" : value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value == null ? "" : value;
	}

	/**
	 * @return the authentication scheme (0 basic, 1 digest, ...)
	 */
	public int getAuthScheme() {
		return authScheme;
	}

	public void setAuthScheme(int value) {
		authScheme = value;
	}

	/**
	 * Sets the timeout in seconds.
	 */
	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	/**
	 * @return the status line of the last response ("" before any)
	 */
	public String getHttpStatusLine() {
		return httpStatusLine;
	}

	/**
	 * Returns the component to its first state: no credentials, no last response.
	 */
	public void reset() throws ComponentException {
		user = "";
		password = "";
		authScheme = 0;
		httpStatusLine = "";
		outputTarget = null;
	}

	/** Event: a status line of the exchange. */
	public void fireStatus(int step, String description) {
	}

	/** Event: an error of the exchange. */
	public void fireError(int step, String description) {
	}

	/** Event: a redirect; {@code flags[0]} false refuses it. */
	public void fireRedirect(String url, boolean[] flags) {
	}

	/** Event: a business message received. */
	public void fireMessage(String businessId, String requestId, String payload, String source, String contentType, boolean finished) {
	}

	/** Event: a block of the transfer. */
	public void fireTransfer(int direction, long bytesTransferred, int percentDone, byte[] block) {
	}

	/** Event: the content id of a part received. */
	public void fireContentId(String contentId) {
	}

	/** Event: a certificate to check; {@code flag[0]} true accepts it. */
	public void fireCertificateCheck(byte[] encryptedKey, String encryptionAlgorithm, String signatureAlgorithm, String certificateId, boolean[] flag) {
	}

	/** Event: a warning. */
	public void fireWarning(int code, String description) {
	}
}
