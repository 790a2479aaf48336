package ValdeRo;

/**
 * Handles COM_STMT_RESET: drops the long data sent for the parameters of a prepared statement
 * and answers with an OK packet (error 1243 for an unknown statement).
 */
final class StatementSyncHandler extends CommandHandler {

	private final PreparedStatementRegistry statements;

	/**
	 * @param session    the session the commands come from
	 * @param context    the server settings for the session
	 * @param statements the statements the session prepared
	 */
	StatementSyncHandler(ClientSession session, HandlerContext context, PreparedStatementRegistry statements) {
		super(session, context);
		this.statements = statements;
	}

	@Override
	public CommandResult execute(CommandPacket packet) throws Exception {
		session.log(2, session.getName(), packet.getCommandName() + " " + packet.getStatementId());
		PreparedStatementInfo info = statements.get(packet.getStatementId());
		if (info == null) {
			return new ErrorResult(session, new SqlError(1243, "HY000",
					Messages.format("Unknown prepared statement handler ({0}) given to mysqld_stmt_reset.", new Object[] {packet.getStatementId()})));
		}
		java.util.Arrays.fill(info.values, null);
		return new OkPacketWriter(session, context, false);
	}
}
