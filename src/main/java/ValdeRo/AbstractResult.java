package ValdeRo;

import java.nio.charset.Charset;

public abstract class AbstractResult implements ResultStream
{
    private boolean closed = false;
    private SessionContext session;
    private PgConnection2 encoding;
    private QueryResultBase source;
    private Exception error;
    private Charset charset;
    private boolean finished;
    private boolean suspended;

    protected AbstractResult(SessionContext session, boolean finished, boolean suspended, PgConnection2 encoding, QueryResultBase source) {
        this.session = session;
        this.finished = finished;
        this.source = source;
        this.encoding = encoding;
        this.suspended = suspended;
    }

    @Override
    public SessionContext getSession() {
        return session;
    }

    public PgConnection2 getEncoding() {
        return encoding;
    }

    public QueryResultBase getSource() {
        return source;
    }

    private static int instanceCounter = 0;
    private String defaultName = "wi" + instanceCounter++;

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

    public Packet getRequest() {
        return null;
    }

}
