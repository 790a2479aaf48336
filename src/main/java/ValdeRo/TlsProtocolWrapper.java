package ValdeRo;

/**
 * Wraps a {@link ProtocolEngine} configured with default settings.
 */
public class TlsProtocolWrapper {
    private ProtocolEngine engine = null;

    private ProtocolListener listener = null;

    /**
     * No args constructor
     *
     */
    public TlsProtocolWrapper() {
        this(null);
    }

    /**
     * Constructor with listener object
     *
     * @param listener the listener, may be null
     */
    public TlsProtocolWrapper(ProtocolListener listener) {
        this(listener, null);
    }

    /**
     * Constructor with listener object
     *
     * @param listener the listener, may be null
     * @param subscriber passed to the engine, if null this wrapper is used
     */
    public TlsProtocolWrapper(ProtocolListener listener, Object subscriber) {
        this.listener = listener;
        try {
            engine = new ProtocolEngine(this, ((subscriber == null) ? this : subscriber));
            engine.configuring = true;
            engine.setSecure(false);
            engine.setSessionKey(new byte[0]);
            engine.setMode(1);
            engine.setDocumentRoot("");
            engine.setProtocol("");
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
}
