package ValdeRo;

/**
 * Handles the command packets of one kind that a client session sends to the protocol server.
 * The dispatcher picks a handler by the command type and calls {@link #dispatch}; a handler
 * overrides the one step it implements ({@link #execute}, {@link #handle} or
 * {@link #appendData}), which dispatch reaches through the steps before it.
 */
abstract class CommandHandler {

    /**
     * The session the commands come from.
     */
    protected final ClientSession session;

    /**
     * The log the handler writes to: the session's.
     */
    protected final ClientSession logger;

    /**
     * The server settings for the session.
     */
    protected final HandlerContext context;

    /**
     * The session, under the name the front end's handlers give it.
     */
    protected final ClientSession connection;

    /**
     * The server settings, under the name the front end's handlers give them.
     */
    protected final HandlerContext options;

    /**
     * Creates a handler that holds no session of its own (a dispatcher that passes the
     * commands on to other handlers).
     */
    protected CommandHandler() {
        this(null, null);
    }

    /**
     * Creates a handler for the commands of a session.
     *
     * @param session the session the commands come from
     * @param context the server settings for the session
     */
    protected CommandHandler(ClientSession session, HandlerContext context) {
        this.session = session;
        this.logger = session;
        this.context = context;
        this.connection = session;
        this.options = context;
    }

    /**
     * Handles a command packet and returns what is sent back to the client.
     *
     * @param packet the command
     * @return the result to send back
     */
    public CommandResult dispatch(CommandPacket packet) throws Exception {
        if (session != null) {
            session.getHeaders().reset();
        }
        return execute(packet);
    }

    /**
     * Runs the command; by default passes it to {@link #handle}.
     */
    public CommandResult execute(CommandPacket packet) throws Exception {
        return handle(packet);
    }

    /**
     * Handles the command; by default passes it to {@link #appendData}.
     */
    public CommandResult handle(CommandPacket packet) throws Exception {
        return appendData(packet);
    }

    /**
     * Takes the data that the command carries. A handler that overrides none of the steps
     * does not support its command: the client gets an error.
     */
    public CommandResult appendData(CommandPacket packet) throws Exception {
        throw new SqlException("08S01", Messages.format("The command '{0}' is not supported.",
                new Object[] {CommandPacket.nameOf(packet.getCommandType())}));
    }

    /**
     * Returns the database of a name, or the session's database where the name is null.
     *
     * @throws SqlException where there is no such database (or none is in use)
     */
    protected HandlerContext.Database getDatabase(String name) {
        HandlerContext.Database db = name == null ? session.getState().database : context.catalog.find(name);
        if (db == null) {
            throw new SqlException("3D000", name == null ? Messages.get("No database selected.")
                    : Messages.format("Unknown database '{0}'.", new Object[] {name}));
        }
        return db;
    }
}
