package ValdeRo;

/**
 * A BatchSource whose batches BatchResultCursor fetches as the source holds them, with no
 * conversion of their values (fetchRaw instead of fetch).
 */
public interface RawBatchSource extends BatchSource
{
	/** Fetches the next batch of rows as the source holds them. */
	Object fetchRaw() throws Exception;
}
