package ValdeRo;

/**
 * A handler of the connections a component accepts; each kind adds its own calls.
 */
public interface HandlerBase {
}
