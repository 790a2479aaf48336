package ValdeRo;

import java.io.ByteArrayOutputStream;

/**
 * Handles COM_FIELD_LIST: answers with the column definitions of a table of the session's
 * database (read from a query of the table that returns no rows), then an EOF packet.
 */
final class AuthResponseHandler extends CommandHandler {

	/**
	 * @param session the session the commands come from
	 * @param context the server settings for the session
	 */
	AuthResponseHandler(ClientSession session, HandlerContext context) {
		super(session, context);
	}

	@Override
	public CommandResult execute(CommandPacket packet) throws Exception {
		session.log(2, session.getName(), packet.toString());
		String table = "\"" + packet.getText().replace("\"", "\"\"") + "\"";
		ParsedStatement statement = new ParsedStatement("SELECT * FROM " + table + " WHERE 1=0",
				new ParsedStatement.Parameter[0], new ParsedStatement.Column[0]);
		Connection2 result = getDatabase(null).execute(statement, new ColumnList());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PacketBuffer buf = new PacketBuffer();
		try {
			for (ColumnInfo column : ColumnHeaderBuilder.build(result, context)) {
				out.write(PacketEncoder.encodeColumn(buf, session.getHeaders(), column, column.getName(), true, session.getCharset()));
			}
			out.write(PacketEncoder.encodeEnd(buf, session.getHeaders(), 0, OkStatus.SERVER_STATUS_AUTOCOMMIT, false));
		} finally {
			result.close();
		}
		return new ByteArrayWriter(out.toByteArray(), session.getOutput());
	}
}
