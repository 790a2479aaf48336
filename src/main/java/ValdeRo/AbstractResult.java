package ValdeRo;

import java.nio.charset.Charset;

public abstract class AbstractResult implements ResultStream
{
    private boolean closed = false;
    private MessageType type;
    private PgConnection2 encoding;
    private QueryResultBase source;
    private Exception error;
    private Charset charset;
    private boolean finished;
    private boolean suspended;

    protected AbstractResult(MessageType type, boolean finished, boolean suspended, PgConnection2 encoding, QueryResultBase source) {
        this.type = type;
        this.finished = finished;
        this.source = source;
        this.encoding = encoding;
        this.suspended = suspended;
    }

    @Override
    public PgConnection2 getSession() {
        return encoding;
    }

    public PgConnection2 getEncoding() {
        return encoding;
    }

    public QueryResultBase getSource() {
        return source;
    }

    private static int instanceCounter = 0;
    private String defaultName = "wi" + instanceCounter++;

    /**
     * The key of the request, by which the connection keeps it while it waits for the channel:
     * the name it gets when it is made (wi0, wi1...), its own.
     */
    @Override
    public String getKey() {
        return defaultName;
    }

    @Override
    public String getName() {
        return source == null ? defaultName : source.getCommandTag() ;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public String getEncodingName() {
        return encoding.getClientEncoding();
    }

    public Charset getCharset() {
        if (charset == null)
        {
            charset = Charset.forName(encoding.getClientEncoding());
        }
        return charset;
    }

    public void addError(String ex[])  {
        addErrorWithState(ex[0], ex[1], 65541);
    }

    /**
     * This is the error handling process.
     * @param e error
     */
    public void addException(Exception e) {
        String sqlState = null;
        if(e instanceof DetailedException)
            sqlState = ((DetailedException)e).getDetail("exception.server_sqlstate");

        addErrorWithState(StringUtils.messageOf(e), sqlState == null ? "0800" : sqlState, 65541);
    }
    public void addErrorWithState(String message, String state, int errorcode) {
        ErrorMessage s = new ErrorMessage.Builder()
            .source(ProtocolCategory.DATA_SOURCE)
            .detail("exception.server_sqlstate", state)
            .message(message)
            .code(errorcode)
            .buildWithDefaults();

        error = (error == null) ?
                ErrorFactory.create(s) :
                ErrorFactory.chain(error, s);
    }

    public Exception getError() {
        return error;
    }

    public int getFetchSize() {
        return 0;
    }

    @Override
    public ResultStream getNextResult() {
        return null;
    }

    public boolean isClosed()  {
        return closed;
    }

    @Override
    public void resetClosed() {
        closed = false;
    }

    /**
     * mark result isClosed status.
     * @return true if the result was not closed before.
     */
    public boolean markClosed() {
        if (isClosed()) // Don't redo work already done
            return false;

        closed = true;
        finished = false;
        return true;
    }

    @Override
    public boolean hasMoreResults() {
        return false;
    }

    /**
     * Tells whether all the data of the request have been read. False by default.
     */
    public boolean isEndOfData() {
        return false;
    }

    public Packet getRequest() {
        return null;
    }

    /*
     * The request: its type, its connection and the result it feeds.
     */

    /**
     * Returns the type of the request, which chooses the flow that runs it
     * (see {@link MessageHandlerFactory}).
     */
    public MessageType getType() {
        return type;
    }

    /**
     * Returns the connection the request runs on (the settings the startup message sends).
     */
    public PgConnection2 getConnectionSettings() {
        return encoding;
    }

    /**
     * Returns the connection the request runs on (its socket, for the TLS upgrade).
     */
    public PgConnection2 getChannel() {
        return encoding;
    }

    /**
     * Returns the result that the rows of the request go to (same as getSource()).
     */
    public QueryResultBase getResult() {
        return source;
    }

    /**
     * Tells whether the rows are handed to the result in batches as they come: the run then
     * stops after each batch (and before the columns of a next result) and goes on when the
     * result has read it. A request that feeds a result does, unless its rows are being read at
     * once (see stopPipelining()).
     */
    public boolean isPipelined() {
        return source != null && !draining;
    }

    private volatile boolean draining;

    /**
     * Stops handing the rows over in batches: the rest of them are read at once (when another
     * request needs the connection).
     */
    public void stopPipelining() {
        draining = true;
    }

    /**
     * Tells whether the request was made in the asynchronous mode (see isPipelined()); a new
     * fetch of the same result is made in the same mode.
     */
    public boolean isFlagged() {
        return isFinished();
    }

    /**
     * Returns the character set that the values of the rows are read with.
     */
    public Charset getCodec() {
        return getCharset();
    }

    private volatile boolean cancelled;

    /**
     * Cancels the request: the rows that still come are dropped.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Tells whether the request was cancelled.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Tells whether the rows of the request are dropped as they come: a request that feeds no
     * result (an internal command) keeps none.
     */
    public boolean isDiscardingRows() {
        return source == null;
    }

    /**
     * Tells whether a finished command ran to its end: a command that was not cancelled.
     */
    public boolean isCompleted() {
        return !cancelled;
    }

    /**
     * Tells whether only the first row of the result is kept (a fetch size of 1).
     */
    public boolean isSingleRow() {
        return getFetchSize() == 1;
    }
}
