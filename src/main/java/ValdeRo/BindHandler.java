package ValdeRo;

/**
 * Handles COM_QUIT: the client ends its session and expects no answer; the session is closed and
 * leaves the database in use.
 */
final class BindHandler extends CommandHandler {

	/**
	 * @param session the session the commands come from
	 * @param context the server settings for the session
	 */
	BindHandler(ClientSession session, HandlerContext context) {
		super(session, context);
	}

	@Override
	public CommandResult execute(CommandPacket packet) throws Exception {
		session.log(2, session.getName(), packet.getCommandName());
		session.getState().database = null;
		session.close();
		return new NullLimit();
	}
}
