package ValdeRo;

import java.sql.SQLException;

/**
 * Builds the exceptions that {@link SqlExceptionTranslator} chains (as next exceptions)
 * to the one it made from an {@link ErrorListException}.
 */
public interface ExceptionChainHandler {

	/**
	 * Builds the chain for the given error list.
	 *
	 * @param errors the error list
	 * @return the first exception of the chain, or {@code null} for none
	 */
	SQLException a(ErrorListException errors);
}
