package ValdeRo;

/**
 * An error of a {@link SessionConnection} as a {@link ProtocolConnection} throws it to its caller.
 */
public class DatabaseRuntimeException extends SqlConnectionException {

    public DatabaseRuntimeException(DatabaseException cause) {
        super(cause);
    }
}
