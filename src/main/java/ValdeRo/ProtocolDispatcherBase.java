package ValdeRo;

/**
 * A handler that answers a command by making the result for it ({@link #createHandler}) rather
 * than by one of the handler steps: the answer the protocol server itself gives, such as the OK
 * to a ping.
 */
abstract class ProtocolDispatcherBase extends CommandHandler {

	/**
	 * The server settings for the session.
	 */
	protected final HandlerContext settings;

	/**
	 * @param session  the session the commands come from
	 * @param settings the server settings for the session
	 */
	protected ProtocolDispatcherBase(ClientSession session, HandlerContext settings) {
		super(session, settings);
		this.settings = settings;
	}

	/**
	 * Makes the result that answers the command.
	 */
	public abstract CommandResult createHandler(CommandPacket packet) throws Exception;

	@Override
	public CommandResult dispatch(CommandPacket packet) throws Exception {
		return createHandler(packet);
	}
}
