package ValdeRo;

/**
 * {@link NumberUtils} under the name that some SQL functions use.
 */
public class Numbers extends NumberUtils {
}
