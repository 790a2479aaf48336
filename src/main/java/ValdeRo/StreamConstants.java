package ValdeRo;

/**
 * Names of the server settings that size what the front end writes.
 */
final class StreamConstants {

	/** The size a row's buffer starts with, in bytes. */
	static final String TYPE = "net_buffer_length";

	private StreamConstants() {
	}
}
