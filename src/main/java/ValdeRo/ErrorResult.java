package ValdeRo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The result of a failed command: the error packet (0xFF, the error code, '#', the SQL state
 * and the message) written to the session's output.
 */
final class ErrorResult implements CommandResult {

	private final ClientSession session;
	private final SqlError error;

	/**
	 * @param session the session the error goes to
	 * @param error   the error
	 */
	ErrorResult(ClientSession session, SqlError error) {
		this.session = session;
		this.error = error;
	}

	/** @return the error */
	public SqlError getError() {
		return error;
	}

	/**
	 * Encodes the packet (sequence number 1: the first reply to the command).
	 */
	byte[] toPacket() {
		Charset charset = session.getCodec() == null ? StandardCharsets.UTF_8 : session.getCodec();
		return PacketEncoder.encodeError(new PacketSequence(), error, charset);
	}

	/**
	 * Writes the error packet to the session's output.
	 */
	@Override
	public void writeBlock() throws RuntimeException {
		byte[] packet = toPacket();
		session.getOutput().write(packet, 0, packet.length);
	}

	/**
	 * @return the length of the packet
	 */
	@Override
	public long unknownLength() {
		return toPacket().length;
	}
}
