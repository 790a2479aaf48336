package ValdeRo;

/**
 * Tells which table names stand for stored tables of the server, as the join rewrite rules
 * take them: a name that is not empty and is not a temporary table (#name) or a variable
 * (@name).
 */
final class TableNameFilter {

	private TableNameFilter() {
	}

	/**
	 * Tells whether a table name stands for a stored table.
	 *
	 * @param name the name of the table
	 */
	public static boolean accepts(String name) {
		if (name == null || name.trim().isEmpty()) {
			return false;
		}
		char first = name.charAt(0);
		return first != '#' && first != '@';
	}
}
