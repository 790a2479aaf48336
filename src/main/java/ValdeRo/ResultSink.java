package ValdeRo;

/**
 * The listener a {@link ForwardingListener} forwards the status, data and notices of its parser
 * to: a {@link ResultListener}.
 */
public interface ResultSink extends ResultListener {
}
