package ValdeRo;

/**
 * The engine of a session component ({@link ForwardingConnectionListener}): its settings (host,
 * user, password, domain, path, level).
 */
class SessionEngine extends ProtocolEngine {

    public SessionEngine(Object events, Object owner) {
        super(events, owner);
    }
}
