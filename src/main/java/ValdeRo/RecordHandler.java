package ValdeRo;

/**
 * Receives the bytes a protocol layer has decoded (a TLS session's records, a transport's data)
 * and passes them on to the layer above.
 */
interface RecordHandler {

	/**
	 * Takes {@code length} decoded bytes of {@code data} from {@code offset}.
	 */
	void write(byte[] data, int offset, int length);

	/**
	 * Takes decoded bytes (the name under which the TLS session calls {@link #write}).
	 */
	default void handle(byte[] data, int offset, int length) {
		write(data, offset, length);
	}
}
