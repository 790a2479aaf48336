/*
 * Builds a ProtocolEngine with fixed defaults and relays its events, data and event details to an
 * optional ProtocolEventSink, dropping each when no listener was given. decodeString delegates to
 * the engine and rethrows its AsnException as an unchecked SqlConnectionException.
 */
package ValdeRo;

/**
 * Forwards protocol events to an optional listener.
 */
public class ProtocolForwarder implements ForwarderEvents {
    private ProtocolEngine connection = null;
    private ProtocolEventSink listener = null;


    /**
     * Constructor.
     */
    public ProtocolForwarder() {
        // Chains to the two-argument constructor with a null listener and a null sink.
        this(null);
    }

    /**
     * Constructor.
     * @param baseListener Base listener.
     */
    public ProtocolForwarder(ProtocolEventSink baseListener) {
        this(baseListener, null);
    }

    /**
     * Constructor.
     * @param baseListener Base listener.
     * @param sink Data sink.
     */
    public ProtocolForwarder(ProtocolEventSink baseListener, Object sink) {
        listener = baseListener;
        try {
            // With no sink given, this object serves as both the event target and the sink.
            connection = new ProtocolEngine(this, (null == sink) ? this : sink);
            // The flag is set for the setter calls and cleared after the try, so a failing setter
            // still leaves it cleared.
            connection.configuring = true;
            connection.setActive(false);
            connection.setMode(0);
            connection.setName("");
        } catch (AsnException exc) {
            // configuration errors are ignored
        }
        connection.configuring = false;
    }

    /**
     * Decode a string.
     * @param encoded Encoded string.
     * @return Decoded string.
     */
    public String decodeString(String encoded) {
        try {
            return connection.decode(encoded);
        } catch (AsnException exc) {
            throw new SqlConnectionException(exc);
        }
    }

    @Override
    public void onEvent(int eventID, String data) {
        if (null != listener) {
            listener.onEvent(eventID, data);
        }
    }

    @Override
    public void onData(byte[] data) {
        if (null != listener) {
            listener.onData(data);
        }
    }

    @Override
    public void onEventDetails(int eventID, String severity, int nativeError, String text, String solution, String cause, int context) {
        if (null != listener) {
            listener.onEventDetails(eventID, severity, nativeError, text, solution, cause, context);
        }
    }
}
