package ValdeRo;

/**
 * A batch of UPDATE executions: the statement is prepared once (or the one the connection
 * prepared for it is used) and run with the parameters of each row, each row reporting the
 * number of rows it changed.
 */
class UpdateOperation extends BaseOperation
{
	/**
	 * Creates a batch.
	 *
	 * @param context the UPDATE statement
	 * @param prepared the statement already prepared for it, or null
	 */
	public UpdateOperation(StatementContext context, PreparedCursorStatement prepared)
	{
		super(context, prepared);
	}
}
