package ValdeRo;

/**
 * The listener a component forwards its events to: the events of {@link MailEvents}.
 */
public interface MailListener extends MailEvents {
}
