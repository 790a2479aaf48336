package ValdeRo;

import java.util.List;

/**
 * Picks rows of a metadata result.
 */
final class ResultRowHelper {

	private ResultRowHelper() {
	}

	/**
	 * Adds to a list the rows that have a value in a column: any value when none is asked for,
	 * else that value (case ignored).
	 *
	 * @param rows  the rows
	 * @param name  the column
	 * @param value the value asked for, or null for any
	 * @param into  the list the rows are added to
	 */
	static void collect(ResultRow[] rows, String name, String value, List<ResultRow> into) {
		for (ResultRow row : rows) {
			String v = row.get(name);
			if (v != null && (value == null || value.equalsIgnoreCase(v))) {
				into.add(row);
			}
		}
	}
}
