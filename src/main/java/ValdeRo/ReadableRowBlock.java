package ValdeRo;

/**
 * A page of rows as its consumer reads it.
 */
public interface ReadableRowBlock {

	/** Returns the number of rows of the page. */
	int size();

	/** Returns a value of a row (from 0) by its column name (in any case). */
	Object get(int row, String column) throws SqlException;
}
