package ValdeRo;

/**
 * A batch of executions of one parsed statement, as the factories of the connection build it:
 * either run once per execution or merged into one statement (see {@link Mode}).
 */
abstract class Operation extends BulkOperation
{
	/**
	 * How a batch runs: one execution per added row, or the rows merged into one statement.
	 */
	public enum Mode
	{
		/** One execution per added row. */
		BatchComfored,

		/** All the rows in one statement. */
		BulkComformed
	}

	/**
	 * Creates a batch.
	 *
	 * @param element the statement the batch runs
	 */
	protected Operation(Element element)
	{
		super(element);
	}
}
