package ValdeRo;

/**
 * The bits of the execution mode that the driver gives with a statement it runs
 * (PgConnection.executePrepared): whether a result is asked for, whether only the columns of the
 * result are wanted. The holdable bit is read by {@link ModeUtils}.
 */
final class ModeFlags
{
	/** No bit: run the statement; it returns rows only if it is a query. */
	public static final int NONE = 0;

	/** The caller asks for a result set (executeQuery), whatever the statement. */
	public static final int RESULT = 0x01;

	/** Only the columns of the result are wanted (describe the statement, fetch no rows). */
	public static final int DESCRIBE_ONLY = 0x02;

	/** The schema of the result is read without running the statement (SchemaOnly queries). */
	public static final int SCHEMA_ONLY = 0x04;

	private ModeFlags()
	{
	}

	/** Tells whether a statement run in this mode must give a result (rows or columns). */
	public static boolean requiresResult(int mode)
	{
		return (mode & (RESULT | DESCRIBE_ONLY | SCHEMA_ONLY)) != 0;
	}

	/** Tells whether only the columns of the result are wanted. */
	public static boolean isDescribeOnly(int mode)
	{
		return (mode & DESCRIBE_ONLY) != 0;
	}

	/** Tells whether the schema of the result is read without running the statement. */
	public static boolean isSchemaOnly(int mode)
	{
		return (mode & SCHEMA_ONLY) != 0;
	}
}
