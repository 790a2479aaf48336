package ValdeRo;

/**
 * Names the temporary table that collects the rows of a bulk INSERT before one INSERT ... SELECT
 * moves them into the target table.
 */
public final class TempTableResolver {

	private TempTableResolver() {
	}

	/**
	 * Returns the temporary table of a table: same catalog and schema, name + "#TEMP"
	 * (the table itself when it already is one).
	 */
	public static TableName resolve(TableName table) {
		return EnvironmentUtils.toTempTable(table);
	}
}
