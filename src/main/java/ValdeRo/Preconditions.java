package ValdeRo;

/**
 * Checks of what a caller must have done before it calls (ExecModel).
 */
public final class Preconditions
{
	private Preconditions()
	{
	}

	/**
	 * Fails when a condition does not hold.
	 *
	 * @param condition the condition
	 * @param message what the caller should have done
	 * @throws IllegalStateException when the condition is false
	 */
	public static void check(boolean condition, String message)
	{
		if (!condition)
			throw new IllegalStateException(message);
	}
}
