package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads and writes the strings and length-encoded numbers of the client protocol's packets
 * (the MySQL protocol: numbers little-endian, strings ended by a NUL or by the packet's end).
 */
final class PacketUtil {

	private PacketUtil() {
	}

	/**
	 * Reads the rest of the packet as a string (a trailing NUL, if any, is dropped).
	 */
	public static String readString(PacketReader pr, Charset charset) throws IOException {
		byte[] bytes = pr.readBytes(pr.readLength());
		int length = bytes.length;
		if (length > 0 && bytes[length - 1] == 0) {
			length--;
		}
		return new String(bytes, 0, length, charset);
	}

	/**
	 * Reads a string ended by a NUL terminator of {@code terminatorLength} bytes (the length
	 * of an empty string written with {@link #writeString}: 1, or 2 for two-byte character sets),
	 * or by the packet's end. The terminator is consumed.
	 */
	public static String readString(PacketReader pr, Charset charset, int terminatorLength) throws IOException {
		int unit = Math.max(1, terminatorLength);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean terminated = false;
		while (pr.readLength() >= unit) {
			byte[] chunk = pr.readBytes(unit);
			boolean zero = true;
			for (byte b : chunk) {
				if (b != 0) {
					zero = false;
					break;
				}
			}
			if (zero) {
				terminated = true;
				break;
			}
			out.write(chunk, 0, chunk.length);
		}
		if (!terminated && pr.readLength() > 0 && pr.readLength() < unit) {
			byte[] rest = pr.readBytes(pr.readLength());
			out.write(rest, 0, rest.length);
		}
		return new String(out.toByteArray(), charset);
	}

	/**
	 * Writes a string followed by its NUL terminator, both in the character set.
	 */
	public static void writeString(PacketBuffer buf, String text, Charset charset) {
		if (text != null) {
			buf.write(text.getBytes(charset));
		}
		buf.write("\0".getBytes(charset));
	}

	/**
	 * Reads a length-encoded number: a first byte below 251 is the value; 0xFC, 0xFD and 0xFE
	 * are followed by the value in 2, 3 and 8 bytes (little-endian); 0xFB (NULL) reads as -1.
	 */
	public static long readLengthEncoded(PacketReader pr) throws IOException {
		int first = pr.readUnsignedByte();
		int bytes;
		switch (first) {
			case 0xFB:
				return -1;
			case 0xFC:
				bytes = 2;
				break;
			case 0xFD:
				bytes = 3;
				break;
			case 0xFE:
				bytes = 8;
				break;
			default:
				return first;
		}
		long value = 0;
		for (int i = 0; i < bytes; i++) {
			value |= ((long) pr.readUnsignedByte()) << (8 * i);
		}
		return value;
	}
}
