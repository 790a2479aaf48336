/*
 * Builds a SessionEngine with fixed defaults and relays its binary-data and message events to an
 * optional BaseConnectionListener, dropping them when there is none. decodeString delegates to the
 * session and rethrows its AsnException as an unchecked SqlConnectionException.
 */
package ValdeRo;

/**
 * Forwards session events to an optional listener.
 */
public class ForwardingConnectionListener implements ConnectionEvents {
    private SessionEngine session = null;
    private BaseConnectionListener listener = null;


    /**
     * Constructor.
     */
    public ForwardingConnectionListener() {
        // Chains to the two-argument constructor with a null listener and a null sink.
        this(null);
    }

    /**
     * Constructor.
     * @param baseListener Base listener.
     */
    public ForwardingConnectionListener(BaseConnectionListener baseListener) {
        this(baseListener, null);
    }

    /**
     * Constructor.
     * @param baseListener Base listener.
     * @param sink Data sink.
     */
    public ForwardingConnectionListener(BaseConnectionListener baseListener, Object sink) {
        listener = baseListener;
        try {
            // With no sink given, this object is both the event target and the sink.
            session = new SessionEngine(this, (null == sink) ? this : sink);
            // The flag is raised while the defaults below are applied and lowered after the try,
            // so a failing setter still leaves it cleared.
            session.configuring = true;
            session.setActive(false);
            session.setLevel(0);
            session.setUser("");
            session.setPassword("");
            session.setHost("");
            session.setDomain("");
            session.setPath("");
        } catch (AsnException exc) {
            // configuration errors are ignored
        }
        session.configuring = false;
    }

    /**
     * Decode a string.
     * @param encoded Encoded string.
     * @return Decoded string.
     */
    public String decodeString(String encoded) {
        try {
            return session.decode(encoded);
        } catch (AsnException exc) {
            throw new SqlConnectionException(exc);
        }
    }

    @Override
    public void onBinaryData(byte[] data, String mimeType, String encoding, String className, boolean[] flags) {
        if (null != listener) {
            listener.onBinaryData(data, mimeType, encoding, className, flags);
        }
    }

    @Override
    public void onMessage(String message) {
        if (null != listener) {
            listener.onMessage(message);
        }
    }
}
