package ValdeRo;

/**
 * The listener a component forwards its events to: the events of {@link ClientEvents}.
 */
public interface ClientListener extends ClientEvents {
}
