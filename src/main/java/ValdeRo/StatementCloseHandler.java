package ValdeRo;

/**
 * Handles COM_STMT_CLOSE: drops a prepared statement; the client expects no answer.
 */
final class StatementCloseHandler extends CommandHandler {

	private final PreparedStatementRegistry statements;

	/**
	 * @param session    the session the commands come from
	 * @param context    the server settings for the session
	 * @param statements the statements the session prepared
	 */
	StatementCloseHandler(ClientSession session, HandlerContext context, PreparedStatementRegistry statements) {
		super(session, context);
		this.statements = statements;
	}

	@Override
	public CommandResult execute(CommandPacket packet) throws Exception {
		session.log(2, session.getName(), packet.getCommandName() + " " + packet.getStatementId());
		statements.remove(packet.getStatementId());
		return new NullLimit();
	}
}
