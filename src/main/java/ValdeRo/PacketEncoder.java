package ValdeRo;

import java.nio.charset.Charset;
import java.util.zip.Deflater;

/**
 * Encodes the packets the MySQL front end writes to its clients: the packet header (three bytes
 * of length, little-endian, and the sequence number) followed by the payload.
 */
final class PacketEncoder {

	private PacketEncoder() {
	}

	/**
	 * Encodes a packet of a type byte and its payload as the first reply to a command
	 * (sequence number 1).
	 *
	 * @param buffer     the buffer the packet is built in (emptied first)
	 * @param charset    the session's character set (the payload comes encoded)
	 * @param type       the type byte
	 * @param payload    what follows the type byte
	 * @param compressed whether the packet goes in a frame of the compressed protocol (seven
	 *                   bytes: compressed length, sequence 0, uncompressed length; then zlib data)
	 * @return the packet
	 */
	static byte[] encode(PacketBuffer buffer, Charset charset, int type, byte[] payload, boolean compressed) {
		buffer.reset();
		int length = payload.length + 1;
		buffer.writeByte(length);
		buffer.writeByte(length >> 8);
		buffer.writeByte(length >> 16);
		buffer.writeByte(1);
		buffer.writeByte(type);
		buffer.write(payload);
		byte[] packet = buffer.toByteArray();
		if (!compressed) {
			return packet;
		}
		Deflater deflater = new Deflater();
		deflater.setInput(packet);
		deflater.finish();
		byte[] chunk = new byte[256];
		PacketBuffer zipped = new PacketBuffer();
		while (!deflater.finished()) {
			zipped.write(chunk, 0, deflater.deflate(chunk));
		}
		deflater.end();
		byte[] data = zipped.toByteArray();
		buffer.reset();
		buffer.writeByte(data.length);
		buffer.writeByte(data.length >> 8);
		buffer.writeByte(data.length >> 16);
		buffer.writeByte(0);
		buffer.writeByte(packet.length);
		buffer.writeByte(packet.length >> 8);
		buffer.writeByte(packet.length >> 16);
		buffer.write(data);
		return buffer.toByteArray();
	}
}
