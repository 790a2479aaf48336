package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Writes a result set to the client of a session in the text protocol: the column count, a
 * column definition per column, an EOF packet, a packet per row (each value a length-encoded
 * string, 0xFB for NULL) and an EOF packet, or with {@code okAsEnd} an OK packet with the EOF
 * header in place of the EOF packets. The rows are read from the result as they are written,
 * and the result is closed at the end.
 */
final class ResultSetWriter extends BlockWriter {

	/** The type code the columns are described with: VAR_STRING (their values go as text). */
	static final int VAR_STRING = 253;

	/** The payload of the EOF packet: no warnings, autocommit status. */
	static final byte[] EOF = {(byte) 0xFE, 0, 0, OkStatus.SERVER_STATUS_AUTOCOMMIT, 0};

	/** The character set number of utf8mb4. */
	static final int UTF8MB4 = 45;

	private final ResultSetHolder results;
	private final boolean okAsEnd;
	private int sequence;

	/**
	 * @param session the session of the client
	 * @param context the server settings of the session
	 * @param results the result to write
	 * @param okAsEnd whether the result ends with an OK packet (CLIENT_DEPRECATE_EOF)
	 */
	ResultSetWriter(ClientSession session, HandlerContext context, ResultSetHolder results, boolean okAsEnd) {
		super(session);
		this.results = results;
		this.okAsEnd = okAsEnd;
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
	 * Returns the column definition of a column of a result.
	 */
	static ColumnDefinition describe(ColumnInfo column) {
		String table = column.tableName == null ? "" : column.tableName;
		String schema = column.schemaName == null ? "" : column.schemaName;
		return new ColumnDefinition(schema, table, table, column.getName(), column.getName(), UTF8MB4,
				Math.max(0, column.getDisplaySize()), VAR_STRING, 0, 0);
	}

	/**
	 * Writes one packet with the next sequence number.
	 */
	void send(byte[] payload) {
		byte[] packet = OkStatus.frame(payload, ++sequence);
		session.getOutput().write(packet, 0, packet.length);
	}

	/**
	 * Writes the end of a part of the result: the EOF packet, or the OK packet with the EOF header.
	 */
	void sendEnd() {
		send(okAsEnd ? eofOk() : EOF);
	}

	private byte[] eofOk() {
		byte[] payload = new OkStatus(0, 0, 0, null).toPayload(session.getCodec());
		payload[0] = (byte) 0xFE;
		return payload;
	}

	@Override
	public void writeBlock() throws RuntimeException {
		Charset charset = session.getCodec();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			OkStatus.writeLengthEncoded(out, results.getColumnCount());
			send(out.toByteArray());
			for (int i = 0; i < results.getColumnCount(); i++) {
				send(describe(results.getColumn(i)).toPayload(charset));
			}
			if (!okAsEnd) {
				sendEnd();
			}
			while (results.hasNextRow()) {
				out.reset();
				for (int i = 0; i < results.getColumnCount(); i++) {
					writeText(out, results.getValue(i) == null ? null : results.getStringValue(-1, i), charset);
				}
				send(out.toByteArray());
			}
			sendEnd();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new SqlException("HY000", ExceptionUtils.describe(e), e);
		} finally {
			results.close();
		}
	}

	@Override
	public long unknownLength() {
		return -1;
	}
}
