package ValdeRo;

/**
 * Handles COM_QUERY: runs the statement on the session's database through the driver and
 * answers with its rows, or with an OK packet telling the rows it changed.
 */
final class CopyInHandler extends CommandHandler {

	/**
	 * @param session the session the commands come from
	 * @param context the server settings for the session
	 */
	CopyInHandler(ClientSession session, HandlerContext context) {
		super(session, context);
	}

	@Override
	public CommandResult execute(CommandPacket packet) throws Exception {
		session.log(2, session.getName(), packet.toString());
		ParsedStatement statement = new ParsedStatement(packet.getText(), new ParsedStatement.Parameter[0], new ParsedStatement.Column[0]);
		Connection2 result = getDatabase(null).execute(statement, new ColumnList());
		if (!statement.returnsResultSet()) {
			return new OkPacketWriter(session, new OkStatus(Math.max(0, result.getUpdateCount()), 0, 0, null), false);
		}
		ResultSetHolder rows = new ResultSetHolder(statement.getSql(), ColumnHeaderBuilder.build(result, context), result);
		rows.setLoaded(true);
		return new ResultSetWriterTask(session, session, rows, false);
	}
}
