package ValdeRo;

/**
 * Receives the events of the cryptography components. Each event does nothing unless it is
 * overridden, so a listener implements only the events it needs.
 */
public interface CryptoListener {

	/** A status line of the exchange: the source, a code and the text. */
	default void onStatus(String source, int code, String text) {
	}

	/** The progress of the operation, in percent. */
	default void onProgress(int percent) {
	}

	/** An error: its code and description. */
	default void onError(int code, String description) {
	}

	/** A warning: its code and description. */
	default void onWarning(int code, String description) {
	}

	/**
	 * The server presents its certificate; {@code accept[0]} is set to accept it.
	 */
	default void onServerAuthentication(byte[] certificate, String fingerprint, String issuer, String status,
			boolean[] accept) {
	}

	/** A message of the component. */
	default void onMessage(String message) {
	}

	/** A message and the answer that acknowledges it. */
	default void onMessage(String message, String ack) {
	}

	/** The state of the component changed. */
	default void onStateChange(int state) {
	}

	/** Data were transferred: the direction, the bytes transferred so far, the percent done and the data. */
	default void onTransfer(int direction, long transferred, int percent, byte[] data) {
	}

	/** Information about a key: its description, user, identifier and validity. */
	default void onKeyInfo(String description, String user, String id, String validity) {
	}

	/** The data of a key: its identifier, comment, information and the raw key. */
	default void onKeyData(String id, String comment, String info, byte[] rawKey) {
	}

	/** An entry of a listing: its name, values and description; {@code flag[0]} may be set by the listener. */
	default void onListing(String name, String[] values, String description, boolean[] flag) {
	}
}
