package ValdeRo;

/**
 * A service a component offers; each kind adds its own calls.
 */
public interface Service {
}
