package ValdeRo;

/**
 * The input a dialect reads its values from ({@link AbstractDialect#readValue}): each dialect
 * reads it in its own way.
 */
public interface DataRow {
}
