package ValdeRo;

/**
 * A statement of the engine made for a SQL text, run with parameter values.
 */
public interface PreparedCommand {

	/**
	 * Runs the statement with parameter values.
	 *
	 * @param parameters the values, or null to keep those set
	 * @return the result
	 */
	Connection2 execute(ColumnList parameters) throws Exception;

	/** Runs the statement with parameter values (same as execute). */
	default Connection2 run(ColumnList parameters) throws Exception {
		return execute(parameters);
	}
}
