package ValdeRo;

/** Where the script of a table comes from: a schema file in the Location folder, the driver's script store, or nowhere. */
public enum FileStatus
{
	FROM_FILE, FROM_SCRIPTINFO, NONE
}
