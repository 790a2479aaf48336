/*
 * Routes each CommandPacket to a handler picked by its command type from a 127-slot table filled
 * once in the constructor. Dedicated handlers cover types 1–4 and 22–26, while the other filled
 * slots share one ProtocolCommandDispatcher. The prepared-statement handlers in 22–26 all receive
 * the same PreparedStatementRegistry. Slot 126 is the fallback for types past the table or with an
 * empty slot.
 */
package ValdeRo;

/**
 * Object representation of a message dispatcher.
 */
final class MessageDispatcher extends CommandHandler {

    /**
     * Context for processing the message.
     */
    private final ClientSession context;

    /**
     * Buffer for prepared statement configuration.
     */
    private final PreparedStatementRegistry buffer = new PreparedStatementRegistry();

    /**
     * Options for processing the message.
     */
    private ServerContext options;

    /**
     * Handlers indexed by command type.
     */
    private CommandHandler[] handlers = new CommandHandler[127];

    /**
     * Constructor.
     * @param connection the session
     * @param optionsIn Options for processing the message
     */
    public MessageDispatcher(ClientSession connection,
            ServerContext optionsIn) {
        context = connection;
        options = optionsIn;
        registerHandlers();
    }

    /**
     * Register handlers to handlers array.
     */
    private void registerHandlers() {
        // A single default instance fills many slots, so whatever state it keeps is shared across
        // all those command types.
        ProtocolCommandDispatcher defaultHandler = new ProtocolCommandDispatcher(context, options);
        handlers[0] = defaultHandler;
        handlers[1] = new BindHandler(context, options);
        handlers[2] = new UseDatabaseCommand(context, options);
        handlers[3] = new CopyInHandler(context, options);
        handlers[4] = new AuthResponseHandler(context, options);
        handlers[5] = defaultHandler;
        handlers[6] = defaultHandler;
        handlers[7] = defaultHandler;
        handlers[8] = defaultHandler;
        handlers[9] = defaultHandler;
        handlers[10] = defaultHandler;
        handlers[11] = defaultHandler;
        handlers[12] = defaultHandler;
        handlers[13] = defaultHandler;
        handlers[14] = defaultHandler;
        handlers[15] = defaultHandler;
        handlers[16] = defaultHandler;
        handlers[17] = defaultHandler;
        handlers[18] = defaultHandler;
        handlers[19] = defaultHandler;
        handlers[20] = defaultHandler;
        handlers[21] = defaultHandler;
        // Slot 31 is filled out of order; slots 29, 30 and 32–125 stay null and fall back to slot
        // 126 at dispatch.
        handlers[31] = defaultHandler;
        handlers[22] = new ParseHandler(context, options, buffer);
        handlers[23] = new PreparedExecuteHandler(context, options, buffer);
        handlers[24] = new StatementDescribeHandler(context, options, buffer);
        handlers[25] = new StatementCloseHandler(context, options, buffer);
        handlers[26] = new StatementSyncHandler(context, options, buffer);
        handlers[27] = defaultHandler;
        handlers[28] = defaultHandler;
        // fallback for unknown command types
        handlers[126] = defaultHandler;
    }

    @Override
    public CommandResult dispatch(CommandPacket packet) throws Exception {
        CommandHandler handler = null;
        // Worked cases: type 200 is past the table and type 30 hits a null slot, so both end at
        // slot 126; type 22 goes to ParseHandler.
        if (packet.getCommandType() >= handlers.length) {
            handler = handlers[126];
        } else {
            handler = handlers[packet.getCommandType()];
        }
        if (null == handler) {
            handler = handlers[126];
        }
        // The selected handler's result is returned unchanged.
        return handler.dispatch(packet);
    }

}
