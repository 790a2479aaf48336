package ValdeRo;

/**
 * Tells which tables a connection holds.
 */
final class TableRegistry {

	private TableRegistry() {
	}

	/**
	 * Tells whether a connection holds a table of the given name (in the catalog and schema
	 * of the name when it gives them).
	 *
	 * @param connection the connection
	 * @param table the table name
	 */
	public static boolean contains(Connection3 connection, TableName table) {
		if (connection == null || table == null || table.getName() == null)
			return false;
		try {
			TableInfo[] tables = connection.getTables(table.getCatalog(), table.getSchema(), table.getName(), null);
			if (tables == null)
				return false;
			for (TableInfo info : tables) {
				if (info != null && table.getName().equalsIgnoreCase(info.getName()))
					return true;
			}
			return false;
		}
		catch (Exception e) {
			return false;
		}
	}
}
