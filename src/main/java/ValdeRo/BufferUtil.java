package ValdeRo;

/**
 * The byte array copies of {@link ArrayUtils}, under the name the copy streams use.
 */
class BufferUtil extends ArrayUtils {
}
