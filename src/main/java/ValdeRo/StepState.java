package ValdeRo;

/**
 * The states of the steps of a bulk run ({@link BulkQueryTask}): the state of a step is the type
 * of its message.
 */
final class StepState
{
	/**
	 * A step that has sent a query: the next step waits for its ReadyForQuery instead of following
	 * it at once.
	 */
	public static final Message DONE = MessageKinds.QUERY;

	private StepState()
	{
	}
}
