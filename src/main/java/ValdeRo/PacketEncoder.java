package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.zip.Deflater;

/**
 * Encodes the packets the MySQL front end writes to its clients: the packet header (three bytes
 * of length, little-endian, and the sequence number) followed by the payload; the packets of a
 * result set (column count, column definitions, EOF, text rows) and error packets.
 */
final class PacketEncoder {

	/** The default of net_buffer_length: the size a row's buffer starts with. */
	static final int type = 16384;

	/** The MySQL type code VAR_STRING. */
	static final int VAR_STRING = 253;

	/** The character set number of utf8mb4. */
	static final int UTF8MB4 = 45;

	/** The payload of the EOF packet: no warnings, autocommit status. */
	static final byte[] EOF = {(byte) 0xFE, 0, 0, OkStatus.SERVER_STATUS_AUTOCOMMIT, 0};

	private PacketEncoder() {
	}

	/**
	 * What the rows of one result are encoded with: an encoder of the session's character set,
	 * reused from row to row.
	 */
	static final class Context {

		final CharsetEncoder encoder;

		/** @param charset the character set of the text values */
		Context(Charset charset) {
			encoder = charset.newEncoder();
		}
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
		byte[] body = new byte[payload.length + 1];
		body[0] = (byte) type;
		System.arraycopy(payload, 0, body, 1, payload.length);
		byte[] packet = OkStatus.frame(body, 1);
		if (!compressed) {
			return packet;
		}
		Deflater deflater = new Deflater();
		deflater.setInput(packet);
		deflater.finish();
		byte[] chunk = new byte[256];
		while (!deflater.finished()) {
			buffer.write(chunk, 0, deflater.deflate(chunk));
		}
		deflater.end();
		byte[] data = buffer.toByteArray();
		byte[] framed = new byte[7 + data.length];
		for (int i = 0; i < 3; i++) {
			framed[i] = (byte) (data.length >> (8 * i));
			framed[4 + i] = (byte) (packet.length >> (8 * i));
		}
		System.arraycopy(data, 0, framed, 7, data.length);
		return framed;
	}

	/**
	 * Appends a length-encoded string (NULL as 0xFB).
	 */
	static void writeText(ByteArrayOutputStream out, String text, Charset charset) {
		if (text == null) {
			out.write(0xFB);
			return;
		}
		byte[] bytes = text.getBytes(charset);
		OkStatus.writeLengthEncoded(out, bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	/**
	 * Returns the column definition of a column of a result (typed with a MySQL type code).
	 */
	static ColumnDefinition describe(ColumnInfo column, String name) {
		String table = column.tableName == null ? "" : column.tableName;
		String schema = column.schemaName == null ? "" : column.schemaName;
		return new ColumnDefinition(schema, table, table, name, column.getName(), UTF8MB4,
				Math.max(0, column.getDisplaySize()), column.getType(), 0, column.getDigits());
	}

	private static byte[] packet(PacketBuffer buf, PacketSequence headers, byte[] payload) {
		buf.reset();
		buf.write(OkStatus.frame(payload, headers.next()));
		return buf.toByteArray();
	}

	/**
	 * Encodes the first packet of a result set: the column count, followed where given by the
	 * flag that tells whether the column definitions follow.
	 */
	static byte[] encodeHeader(PacketBuffer buf, PacketSequence headers, int columnCount, Boolean metadataFollows) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OkStatus.writeLengthEncoded(out, columnCount);
		if (metadataFollows != null) {
			out.write(metadataFollows ? 1 : 0);
		}
		return packet(buf, headers, out.toByteArray());
	}

	/**
	 * Encodes the definition of a column; for COM_FIELD_LIST ({@code withDefault}) it ends with
	 * the column's default value (none: an empty string).
	 */
	static byte[] encodeColumn(PacketBuffer buf, PacketSequence headers, ColumnInfo column, String name,
			boolean withDefault, Charset charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] definition = describe(column, name).toPayload(charset);
		out.write(definition, 0, definition.length);
		if (withDefault) {
			writeText(out, "", charset);
		}
		return packet(buf, headers, out.toByteArray());
	}

	/**
	 * Encodes the end of a part of a result set: the EOF packet (warnings, status flags), or with
	 * {@code okAsEnd} (CLIENT_DEPRECATE_EOF) an OK packet with the EOF header.
	 */
	static byte[] encodeEnd(PacketBuffer buf, PacketSequence headers, int warnings, int status, boolean okAsEnd) {
		byte[] payload = okAsEnd ? new OkStatus(0, 0, warnings, null).toPayload(Charset.defaultCharset())
				: new byte[] {(byte) 0xFE, (byte) warnings, (byte) (warnings >> 8), (byte) status, (byte) (status >> 8)};
		payload[0] = (byte) 0xFE;
		return packet(buf, headers, payload);
	}

	/**
	 * Encodes an error packet with the next sequence number: 0xFF, the code, '#', the SQL state
	 * and the message.
	 */
	static byte[] encodeError(PacketSequence headers, SqlError error, Charset charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xFF);
		out.write(error.getErrorCode() & 0xFF);
		out.write((error.getErrorCode() >> 8) & 0xFF);
		out.write('#');
		String state = (error.getSqlState() == null ? "HY000" : error.getSqlState()) + "00000";
		out.write(state.getBytes(charset), 0, 5);
		byte[] text = (error.getMessage() == null ? "" : error.getMessage()).getBytes(charset);
		out.write(text, 0, text.length);
		return OkStatus.frame(out.toByteArray(), headers.next());
	}

	/**
	 * Writes a loaded row of a result as a text row: each value a length-encoded string, 0xFB
	 * for NULL.
	 */
	static void writeRow(ChunkWriter cw, ResultSetHolder rs, int row, Charset charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < rs.getColumnCount(); i++) {
			writeText(out, rs.getStringValue(row, i), charset);
		}
		cw.write(out.toByteArray());
	}

	/**
	 * Writes the current row of a streamed result as a text row, encoding the values with the
	 * result's encoder.
	 */
	static void writeStreamRow(ChunkWriter cw, ResultSetHolder rs, int row, Charset charset, Context pc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < rs.getColumnCount(); i++) {
			String value = rs.getStringValue(row, i);
			if (value == null) {
				out.write(0xFB);
				continue;
			}
			ByteBuffer bytes;
			try {
				bytes = pc.encoder.reset().encode(CharBuffer.wrap(value));
			} catch (CharacterCodingException e) {
				bytes = ByteBuffer.wrap(value.getBytes(charset));
			}
			OkStatus.writeLengthEncoded(out, bytes.remaining());
			out.write(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining());
		}
		cw.write(out.toByteArray());
	}
}
