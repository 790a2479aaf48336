package ValdeRo;

/**
 * Receives the events that {@link TlsContextWrapper} forwards: those of a {@link ProtocolCallback}.
 */
public interface TlsListener extends ProtocolCallback {
}
