package ValdeRo;

/**
 * A statement that a client prepared on the protocol server: its id, text, parsed form, the
 * definitions of its parameters and columns, and the parameter values the client sent.
 */
final class PreparedStatementInfo {

	/** The id the client refers to the statement by. */
	public final long id;
	/** The text of the statement. */
	public final String sql;
	/** The database the statement was prepared in, or null. */
	public String name;
	/** The parsed statement. */
	public ParsedStatement statement;
	/** The definitions of the parameters. */
	public ColumnDefinition[] parameters;
	/** The values bound to the parameters at execution. */
	public Object[] parameterValues;
	/** The definitions of the columns the statement returns. */
	public ColumnDefinition[] columns;
	/** The parameters that the client may send long data for (one slot per parameter). */
	public ColumnDefinition[] outputs;
	/** The long data sent for each parameter (COM_STMT_SEND_LONG_DATA), as bytes, or null. */
	public Object[] values;

	/**
	 * @param id  the id of the statement
	 * @param sql its text
	 */
	PreparedStatementInfo(long id, String sql) {
		this.id = id;
		this.sql = sql;
	}
}
