package ValdeRo;

/**
 * The modes of returning the generated keys of an INSERT or UPDATE (the return mode of a
 * {@link ReturningQuery}): bits that tell whether a RETURNING clause is added and which columns
 * are returned.
 */
final class GeneratedKeyMode
{
	/** No generated keys are returned. */
	public static final int NONE = 0;

	/** The generated keys are returned (the columns named by the GeneratedKeys setting). */
	public static final int KEYS = 1;

	/** All the columns of the changed rows are returned. */
	public static final int ALL = 2;

	private GeneratedKeyMode()
	{
	}

	/** Tells whether the statement gets a RETURNING clause. */
	public static boolean wantsReturning(int mode)
	{
		return (mode & (KEYS | ALL)) != 0;
	}

	/** Tells whether the generated keys are returned. */
	public static boolean wantsKeys(int mode)
	{
		return (mode & KEYS) != 0;
	}

	/** Tells whether all the columns of the changed rows are returned. */
	public static boolean wantsAll(int mode)
	{
		return (mode & ALL) != 0;
	}
}
