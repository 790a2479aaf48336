package ValdeRo;

/**
 * The bits of an execution mode ({@link ModeFlags}) as the metadata connections read them.
 */
public final class RequestFlags
{
	private RequestFlags()
	{
	}

	/** Tells whether the mode asks for the columns of the result only, without its rows. */
	public static boolean isFlagSet(int mode)
	{
		return ModeFlags.isDescribeOnly(mode) || ModeFlags.isSchemaOnly(mode);
	}
}
