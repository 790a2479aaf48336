package ValdeRo;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads a parameter value of COM_STMT_EXECUTE in the binary protocol (numbers little-endian)
 * by its MySQL type code: integers, FLOAT and DOUBLE as numbers, DATE/DATETIME/TIMESTAMP as
 * 'yyyy-MM-dd[ HH:mm:ss[.ffffff]]' text, TIME as '[-][d ]HH:mm:ss[.ffffff]' text, the rest
 * (strings, decimals, blobs) as length-encoded text.
 */
final class BinaryValueReader {

	private BinaryValueReader() {
	}

	private static long little(PacketReader reader, int bytes) throws IOException {
		long value = 0;
		for (int i = 0; i < bytes; i++) {
			value |= ((long) reader.readUnsignedByte()) << (8 * i);
		}
		return value;
	}

	/**
	 * @param type    the MySQL type code
	 * @param reader  the packet, at the value
	 * @param charset the character set of text values
	 * @return the value
	 */
	static Object read(int type, PacketReader reader, Charset charset) throws IOException {
		switch (type) {
		case 1: // TINY
			return (int) (byte) little(reader, 1);
		case 2: // SHORT
		case 13: // YEAR
			return (int) (short) little(reader, 2);
		case 3: // LONG
		case 9: // INT24
			return (int) little(reader, 4);
		case 8: // LONGLONG
			return little(reader, 8);
		case 4: // FLOAT
			return Float.intBitsToFloat((int) little(reader, 4));
		case 5: // DOUBLE
			return Double.longBitsToDouble(little(reader, 8));
		case 7: // TIMESTAMP
		case 10: // DATE
		case 12: // DATETIME
			return readDateTime(reader, (int) little(reader, 1));
		case 11: // TIME
			return readTime(reader, (int) little(reader, 1));
		default:
			return new String(reader.readBytes((int) PacketUtil.readLengthEncoded(reader)), charset);
		}
	}

	private static String readDateTime(PacketReader reader, int length) throws IOException {
		if (length == 0) {
			return "0000-00-00";
		}
		String text = String.format("%04d-%02d-%02d", little(reader, 2), little(reader, 1), little(reader, 1));
		if (length >= 7) {
			text += String.format(" %02d:%02d:%02d", little(reader, 1), little(reader, 1), little(reader, 1));
		}
		if (length >= 11) {
			text += String.format(".%06d", little(reader, 4));
		}
		return text;
	}

	private static String readTime(PacketReader reader, int length) throws IOException {
		if (length == 0) {
			return "00:00:00";
		}
		boolean negative = little(reader, 1) == 1;
		long days = little(reader, 4);
		String text = (negative ? "-" : "") + (days > 0 ? days + " " : "")
				+ String.format("%02d:%02d:%02d", little(reader, 1), little(reader, 1), little(reader, 1));
		if (length >= 12) {
			text += String.format(".%06d", little(reader, 4));
		}
		return text;
	}
}
