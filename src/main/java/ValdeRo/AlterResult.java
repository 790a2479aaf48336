package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * What an alteration of a cache table changed: the table and the columns added to it.
 */
public class AlterResult {

	/** The table altered. */
	public final TableName table;

	/** The names of the columns added. */
	public final List<String> added = new ArrayList<String>();

	/** Creates the result for a table. */
	public AlterResult(TableName table) {
		this.table = table;
	}
}
