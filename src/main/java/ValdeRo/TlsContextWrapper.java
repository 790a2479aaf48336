package ValdeRo;

/**
 * Wraps a {@link TlsEngine} and forwards its callbacks to an optional listener.
 */
public class TlsContextWrapper implements ProtocolCallback {
    private TlsEngine engine = null;

    private TlsListener listener = null;

    /**
     * No args constructor
     *
     */
    public TlsContextWrapper() {
        this(null);
    }

    /**
     * Constructor with listener object
     *
     * @param listener receives the forwarded callbacks, may be null
     */
    public TlsContextWrapper(TlsListener listener) {
        this(listener, null);
    }

    /**
     * Constructor with listener object and subscriber
     *
     * @param listener receives the forwarded callbacks, may be null
     * @param subscriber passed to the engine, if null this wrapper is used
     */
    public TlsContextWrapper(TlsListener listener, Object subscriber) {
        this.listener = listener;

        try {
            engine = new TlsEngine(this, ((subscriber == null) ? this : subscriber));
            engine.configuring = true;
            engine.setSecure(false);
            engine.setSslOptions("");
            engine.setCertificate(new byte[0]);
            engine.setClientId("");
            engine.setServerId("");
            engine.setStatusText("ok");
            engine.setSessionKey(new byte[0]);
            engine.setUser("");
            engine.setAuthScheme("");
        } catch (AsnException tla) {
        }

        engine.configuring = false;
    }

    /**
     * Passes the given text to the engine.
     *
     * @param  request the text to process
     * @return         the engine's result
     */
    public String processText(String request) {
        try {
            return engine.process(request);
        } catch(AsnException tla) {
            throw new SqlConnectionException(tla);
        }
    }

    /**
     * Forwards the callback to the listener, if any.
     *
     * @param status the status code
     * @param response the status text
     */
    @Override
    public void onNotice(int status, String response) {
        if (listener!=null) {
            listener.onNotice(status, response);
        }
    }

    /**
     * Forwards the callback to the listener, if any.
     *
     * @param status the status text
     * @param response the data
     */
    @Override
    public void onData(String status, byte[] response) {
        if (listener!=null) {
            listener.onData(status, response);
        }
    }
}
