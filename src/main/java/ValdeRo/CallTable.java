package ValdeRo;

/** The kinds of call a link ({@link LinkBase}) counts: calls for metadata and calls for data. */
public final class CallTable
{
	/** A call for the metadata of the tables (catalogs, schemas, columns, keys, procedures). */
	public static final int CALL_TABLE_META = 1;

	/** A call for the data of the tables (a query run, a row fetched, a batch flushed). */
	public static final int CALL_TABLE_DATA = 2;
}
