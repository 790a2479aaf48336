package ValdeRo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The MySQL front end's answer to a command that succeeded: an OK packet (affected rows, last
 * insert id, status, warnings, message), written to the client of the session as the reply to
 * its command (sequence number 1). With {@code eof} the packet carries the EOF header (0xFE)
 * that ends a result set for a client that takes OK packets in place of EOF packets.
 */
final class OkPacketWriter implements ServerResponse {

	private final ClientSession session;
	private final OkStatus status;
	private final boolean eof;

	/**
	 * Creates the answer.
	 *
	 * @param session the session of the client
	 * @param status what the OK packet tells
	 * @param eof whether the packet ends a result set (EOF header)
	 */
	OkPacketWriter(ClientSession session, OkStatus status, boolean eof) {
		this.session = session;
		this.status = status;
		this.eof = eof;
	}

	/**
	 * Creates the plain OK to a command that changes nothing (no rows, no id, no warnings).
	 *
	 * @param session the session of the client
	 * @param server  the server settings of the session
	 * @param eof     whether the packet ends a result set (EOF header)
	 */
	OkPacketWriter(ClientSession session, HandlerContext server, boolean eof) {
		this(session, new OkStatus(0, 0, 0, null), eof);
	}

	/** Returns what the OK packet tells. */
	public OkStatus getStatus() {
		return status;
	}

	/** Returns the packet, header included. */
	byte[] toPacket() {
		Charset charset = session.getCodec() == null ? StandardCharsets.UTF_8 : session.getCodec();
		byte[] payload = status.toPayload(charset);
		if (eof) {
			payload[0] = (byte) 0xFE;
		}
		return OkStatus.frame(payload, 1);
	}

	@Override
	public void writeBlock() throws RuntimeException {
		byte[] packet = toPacket();
		session.getOutput().write(packet, 0, packet.length);
	}

	@Override
	public long unknownLength() {
		return toPacket().length;
	}
}
