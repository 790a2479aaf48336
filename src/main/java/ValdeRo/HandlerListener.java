package ValdeRo;

/**
 * The listener a component forwards its events to: the events of {@link HandlerEvents}.
 */
public interface HandlerListener extends HandlerEvents {
}
