package ValdeRo;

/**
 * An error of a {@link SessionConnection}.
 */
public class DatabaseException extends AsnException {

    public DatabaseException(String message) {
        super(message);
    }
}
