package ValdeRo;

/**
 * What the engine tells of the tables and types of the source: the table functions that upload
 * a file to it (named Upload...), and the types only the source knows, which a query the engine
 * composes can not name.
 */
public final class SourceTypes
{
	private SourceTypes()
	{
	}

	/** Tells whether a table function uploads to the source (its name starts with "Upload"). */
	public static boolean isUpload(TableName table)
	{
		return table != null && table.isFunction() && table.getName() != null
				&& table.getName().regionMatches(true, 0, "upload", 0, 6);
	}

	/** Tells whether a type name is one only the source knows (not a type of the engine's, see TypeCodes). */
	public static boolean isSourceSpecificType(String typeName)
	{
		return !StringUtils.isEmpty(typeName) && !TypeCodes.isKnown(typeName);
	}
}
