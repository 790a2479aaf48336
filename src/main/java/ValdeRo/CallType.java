package ValdeRo;

/**
 * The kinds of call a connection counts ({@link LinkBase}, {@link SysMetadataConnection}): calls for
 * metadata, calls for data, and the calls that open and close the connection behind it.
 */
public class CallType
{
	/** A call for the metadata of the tables (catalogs, schemas, columns, keys, procedures). */
	public static final int CALL_TABLE_META = 1;

	/** A call for the data of the tables (a query run, a row fetched, a batch flushed). */
	public static final int CALL_TABLE_DATA = 2;

	/** The call that opens the connection behind (its logon and first reads). */
	public static final int CALL_CONNECT = 3;

	/** The call that closes the connection behind. */
	public static final int CALL_DISCONNECT = 4;
}
