package ValdeRo;

/**
 * The listener a component forwards its events to: the events of {@link DriverBase}.
 */
public interface ClientSettingsListener extends DriverBase {
}
