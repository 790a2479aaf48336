package ValdeRo;

/**
 * An extension a component can be given; each kind adds its own calls.
 */
public interface Extension {
}
