package ValdeRo;

/**
 * Executor that supplies a {@link TerminateSessionCommand} when no handler is given.
 */
class FallbackCursorFactory extends AbstractQueryExecutor<CommandRequest> {

    /**
     * Initializes a new instance of the {@link FallbackCursorFactory} class.
     *
     * @param query The query to initialize the instance from.
     */
    protected FallbackCursorFactory(CommandRequest query) {
        super(query);
    }

    /**
     * Creates a handler when none was given.
     *
     * @param reader The existing handler, or null.
     * @return A new {@link TerminateSessionCommand} if the given handler is null, otherwise null.
     * @throws Exception If the method failed.
     */
    @Override
    protected BufferedNodeWriter<CommandRequest> createHandler(BufferedNodeWriter<CommandRequest> reader) throws Exception {
        return reader == null ?
            new TerminateSessionCommand() : null;
    }
}
