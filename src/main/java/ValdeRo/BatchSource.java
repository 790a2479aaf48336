package ValdeRo;

/**
 * A source that gives the rows of a result in batches (see BatchResultCursor): each batch a
 * List of rows as BatchCursor reads them.
 */
public interface BatchSource
{
	/** Tells whether another batch can be fetched. */
	boolean hasMore() throws Exception;

	/** Fetches the next batch of rows. */
	Object fetch() throws Exception;

	/** Frees what the source holds (its connection, its request) once no batch is read. */
	void release() throws Exception;
}
