package ValdeRo;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the long data a client sent for a text parameter (COM_STMT_SEND_LONG_DATA), UTF-8,
 * refusing more than the server allows (max_allowed_packet).
 */
final class LongDataDecoder {

	private LongDataDecoder() {
	}

	/**
	 * @param data      the bytes the client sent
	 * @param maxLength the most bytes allowed
	 * @return the text
	 * @throws SqlException (08S01) where the data is longer than allowed
	 */
	static String decode(byte[] data, int maxLength) {
		if (data.length > maxLength) {
			throw new SqlException("08S01", Messages.format("Got a packet bigger than 'max_allowed_packet' bytes ({0}).",
					new Object[] {maxLength}));
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
