package ValdeRo;

/**
 * Handles COM_STMT_SEND_LONG_DATA: appends the data to the value of a parameter of a prepared
 * statement (used when it runs); the client expects no answer, and data for an unknown
 * statement or parameter is dropped.
 */
final class StatementDescribeHandler extends CommandHandler {

	private final PreparedStatementRegistry statements;

	/**
	 * @param session    the session the commands come from
	 * @param context    the server settings for the session
	 * @param statements the statements the session prepared
	 */
	StatementDescribeHandler(ClientSession session, HandlerContext context, PreparedStatementRegistry statements) {
		super(session, context);
		this.statements = statements;
	}

	@Override
	public CommandResult execute(CommandPacket packet) throws Exception {
		session.log(2, session.getName(), packet.getCommandName() + " " + packet.getStatementId());
		PreparedStatementInfo info = statements.get(packet.getStatementId());
		int parameter = (int) packet.getExtraLong();
		if (info != null && parameter >= 0 && parameter < info.values.length) {
			byte[] held = (byte[]) info.values[parameter];
			byte[] data = packet.getPayload();
			byte[] joined = new byte[(held == null ? 0 : held.length) + data.length];
			if (held != null) {
				System.arraycopy(held, 0, joined, 0, held.length);
			}
			System.arraycopy(data, 0, joined, joined.length - data.length, data.length);
			info.values[parameter] = joined;
		}
		return new NullLimit();
	}
}
