package ValdeRo;

/**
 * Marks the objects of a SQL statement that a visitor can visit.
 */
public interface SqlObject {
}
