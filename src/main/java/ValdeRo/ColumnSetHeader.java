package ValdeRo;

/**
 * The header of a set of columns a codec is set up with.
 */
public class ColumnSetHeader {
}
