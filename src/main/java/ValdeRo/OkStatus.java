package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * The OK packet that the protocol server sends when a command succeeds: the rows it changed,
 * the last id it inserted, the number of warnings and a message.
 */
final class OkStatus {

	/** Status flag: the session is in autocommit mode. */
	public static final int SERVER_STATUS_AUTOCOMMIT = 0x0002;

	private final long affectedRows;
	private final long lastInsertId;
	private final int warnings;
	private final String message;

	/**
	 * @param affectedRows the rows the command changed
	 * @param lastInsertId the last id it inserted
	 * @param warnings     the number of warnings
	 * @param message      the message, or null
	 */
	OkStatus(long affectedRows, long lastInsertId, int warnings, String message) {
		this.affectedRows = affectedRows;
		this.lastInsertId = lastInsertId;
		this.warnings = warnings;
		this.message = message;
	}

	/** @return the message, or null */
	public String getMessage() {
		return message;
	}

	/**
	 * Encodes the payload of the packet: 0x00, the affected rows and last insert id
	 * (length-encoded), the status flags and warnings (two bytes each, little-endian), the message.
	 *
	 * @param charset the character set of the message
	 */
	public byte[] toPayload(Charset charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		writeLengthEncoded(out, affectedRows);
		writeLengthEncoded(out, lastInsertId);
		out.write(SERVER_STATUS_AUTOCOMMIT & 0xFF);
		out.write((SERVER_STATUS_AUTOCOMMIT >> 8) & 0xFF);
		out.write(warnings & 0xFF);
		out.write((warnings >> 8) & 0xFF);
		if (message != null) {
			byte[] text = message.getBytes(charset);
			out.write(text, 0, text.length);
		}
		return out.toByteArray();
	}

	/**
	 * Frames a payload as a protocol packet: three bytes of length (little-endian) and the
	 * sequence number.
	 */
	static byte[] frame(byte[] payload, int sequence) {
		byte[] packet = new byte[payload.length + 4];
		packet[0] = (byte) payload.length;
		packet[1] = (byte) (payload.length >> 8);
		packet[2] = (byte) (payload.length >> 16);
		packet[3] = (byte) sequence;
		System.arraycopy(payload, 0, packet, 4, payload.length);
		return packet;
	}

	static void writeLengthEncoded(ByteArrayOutputStream out, long value) {
		if (value < 251) {
			out.write((int) value);
			return;
		}
		int bytes;
		if (value < 0x10000L) {
			out.write(0xFC);
			bytes = 2;
		} else if (value < 0x1000000L) {
			out.write(0xFD);
			bytes = 3;
		} else {
			out.write(0xFE);
			bytes = 8;
		}
		for (int i = 0; i < bytes; i++) {
			out.write((int) (value >>> (8 * i)) & 0xFF);
		}
	}
}
