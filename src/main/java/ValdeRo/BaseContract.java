package ValdeRo;

/**
 * The contract that the marker contracts (such as {@link ExtendedContract}) extend.
 */
public interface BaseContract {
}
