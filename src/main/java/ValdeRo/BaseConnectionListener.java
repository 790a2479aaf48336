package ValdeRo;

/**
 * The listener a {@link ForwardingConnectionListener} forwards its events to: the events of
 * {@link ConnectionEvents}.
 */
public interface BaseConnectionListener extends ConnectionEvents {
}
