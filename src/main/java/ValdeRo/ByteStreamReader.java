package ValdeRo;

import java.util.HashMap;
import java.util.Vector;

/**
 * A row whose values are given by position, with a table from the column names to the
 * positions: the shape in which the bulk loader receives the rows it sends. ResultRow is one.
 */
public interface ByteStreamReader
{
	/**
	 * Marks the row as a new row (one to insert) or not.
	 */
	void setNewRow(boolean newRow);

	/**
	 * Sets the table from the column names (in lower case) to the positions of their values.
	 */
	void setColumnIndex(HashMap<String, Integer> columnIndex);

	/**
	 * Sets the values of the row, by position.
	 */
	void setValues(Vector<String> values);
}
