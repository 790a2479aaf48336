package ValdeRo;

/**
 * {@link NumberUtils} under the name that some SQL functions use.
 */
public class NumberParser extends NumberUtils {
}
