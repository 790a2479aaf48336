/*
 * Relays status, data and notice callbacks to an optional ResultSink and drops them when no sink
 * is set. It also exposes the unescape routine of the ParserCore it builds, which receives this
 * listener, plus the given context or the listener itself when the context is null.
 */
package ValdeRo;

/**
 *  Simple listener class that forwards received 
 *  data to a {@link ResultSink}.
 */
public class ForwardingListener implements ResultListener {
    private ParserCore parser = null;
    private ResultSink sink = null;

    public ForwardingListener() {
        this(null);
    }

    public ForwardingListener(ResultSink sink) {
        this(sink, null);
    }

    public ForwardingListener(ResultSink sink, Object context) {
        this.sink = sink;

        try {
            parser = new ParserCore(this, context == null ? this : context);
            // The initializing flag stays true only while the parser's settings are applied and is
            // cleared afterwards.
            parser.initializing = true;
            parser.setStrict(false);
            parser.setDepth(0);
            parser.setPrefix("");
        } catch (AsnException e) {
            /* no-op */
        }

        parser.initializing = false;
    }

    public String unescape(String data) {
        try {
            return parser.unescape(data);
        } catch (AsnException e) {
            // The checked AsnException is rethrown unchecked as SqlConnectionException, so callers
            // need no throws clause.
            throw new SqlConnectionException(e);
        }
    }

    @Override
    public void onStatus(int tdsVersion, String procName) {
        if (sink != null) sink.onStatus(tdsVersion, procName);
    }

    @Override
    public void onData(byte[] data) {
        if (sink != null) sink.onData(data);
    }

    @Override
    public void onNotice(int tdsVersion, String dbName, int line, String message, String procName, String state, int severity) {
        if (sink != null) sink.onNotice(tdsVersion, dbName, line, message, procName, state, severity);
    }
}
