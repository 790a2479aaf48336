package ValdeRo;

import java.util.List;

/**
 * The elements of an array column of a row: the column's description (its element type) and the
 * values of its elements, read from the column's value.
 */
public interface ArrayValueSource {

	/** Returns the description of the array column; its type is the type of the elements. */
	ColumnSpec getColumnSpec();

	/**
	 * Returns the values of the elements of an array column of the current row.
	 *
	 * @param column the name of the column
	 * @return the values, in their order
	 * @throws Exception if the value is not an array
	 */
	List<?> getValues(String column) throws Exception;
}
