package ValdeRo;

/**
 * The listener a component forwards its events to: the events of {@link ProtocolHandler2}.
 */
public interface SessionListener extends ProtocolHandler2 {
}
