package ValdeRo;

/**
 * A page of rows as its producer fills it.
 */
public interface RowBlock extends ReadableRowBlock {

	/** Adds a row (its values in the order of the columns); false when the page is full. */
	boolean add(Object[] values) throws SqlException;

	/** Empties the page for reuse. */
	void reset();
}
