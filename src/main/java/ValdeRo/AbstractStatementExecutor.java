package ValdeRo;

/**
 * The base of the statements that run their text on the data source as it is, without the
 * engine's rewriting: the result of the run passes through wrapConnection(), which a statement
 * overrides to wrap the reader (by default, in nothing).
 */
public abstract class AbstractStatementExecutor extends Statement
{
	/**
	 * Wraps the reader of a run.
	 *
	 * @param con the reader that the data source gave
	 * @return the reader to give to the caller
	 */
	protected Connection2 wrapConnection(Connection2 con) throws Exception
	{
		return con;
	}

	@Override
	protected Connection2 wrapResult(Connection2 result) throws Exception
	{
		return super.wrapResult(wrapConnection(result));
	}
}
