package ValdeRo;

import java.util.List;

/**
 * A source that gives the rows of a script or an operation in batches ({@link SchemaCursor}):
 * a batch may begin with schema rows (marked "@isschema") that describe the columns of the data
 * rows after them.
 */
public interface RowBatchSource
{
	/**
	 * Reads the next batch of rows (ResultRow); empty when the batch has none.
	 */
	List<ResultRow> readBatch() throws Exception;

	/**
	 * Tells whether another batch can be read.
	 */
	boolean hasMoreBatches() throws Exception;

	/**
	 * Returns the columns of the rows when no schema rows describe them.
	 */
	CachedTable getRowSet() throws Exception;
}
