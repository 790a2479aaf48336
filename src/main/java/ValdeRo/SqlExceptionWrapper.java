package ValdeRo;

import java.sql.SQLException;

/**
 * Carries a {@code java.sql.SQLException} (for example from the cache database) through
 * the engine; {@link SqlExceptionTranslator} hands it to the application unchanged.
 */
public class SqlExceptionWrapper extends SqlException {

	private final SQLException exception;

	public SqlExceptionWrapper(SQLException exception) {
		super(exception.getSQLState(), exception.getMessage(), exception);
		this.exception = exception;
	}

	/**
	 * Gets the wrapped exception.
	 */
	public SQLException b() {
		return exception;
	}
}
