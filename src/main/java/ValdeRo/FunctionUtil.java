package ValdeRo;

/**
 * {@link NumberUtils} under the name that some SQL functions use.
 */
public class FunctionUtil extends NumberUtils {
}
