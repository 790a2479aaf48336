package ValdeRo;

/**
 * Writes the SQL text of the statement it is given as owner (see {@link #setOwner}), with the
 * values of the security parameters ({@link #SECURITY_PARAM_NAMES}) masked, for logs.
 */
abstract class StatementRenderer extends SensitiveParams {

	/**
	 * Returns the SQL text of the owning statement, or an empty text if the owner is not a
	 * statement of the kind the renderer writes.
	 */
	public abstract String toSql();
}
