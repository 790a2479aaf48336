package ValdeRo;

/**
 * A statement prepared on a connection, run with executeQuery and closed when done.
 */
public interface CommandHandle extends DatabaseConnection2 {
}
