package ValdeRo;

/**
 * The states of the steps of a bulk run ({@link BulkQueryTask}).
 */
final class StepState
{
	private static final class State extends Message
	{
		State(byte code)
		{
			super(code);
		}
	}

	/**
	 * A step whose message has been sent whole: the next step waits for the server's answer
	 * (ReadyForQuery) instead of following it at once. The driver sends each message whole, so
	 * each step is done once it is sent.
	 */
	public static final Message DONE = new State((byte) 'd');

	private StepState()
	{
	}
}
