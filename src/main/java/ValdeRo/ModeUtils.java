package ValdeRo;

/**
 * Reads the bits of the execution mode of a statement ({@link AbstractStatement2#getMode()}).
 */
final class ModeUtils
{
	/** The result stays open after the transaction ends (ResultSet.HOLD_CURSORS_OVER_COMMIT). */
	public static final int HOLDABLE = 0x10;

	private ModeUtils()
	{
	}

	/**
	 * Tells whether the result of a statement run in this mode is holdable: it stays open after a
	 * commit, kept by the connection.
	 */
	public static boolean isHoldable(int mode)
	{
		return (mode & HOLDABLE) != 0;
	}
}
