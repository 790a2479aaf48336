package ValdeRo;

/**
 * The transfer of rows into a cache database, logged at a verbosity: it logs the table and the
 * rows copied (at the verbosity of the settings, from the row level on) and what failed, and lets
 * the database copy the rows.
 */
public class VerbosityLogger implements BulkTransfer {

	private final BaseDatabase database;
	private final String logModules;
	private final int verbosity;
	private final int rowLevel;

	/**
	 * Creates the logger.
	 *
	 * @param logModules the log modules of the settings (LogModules)
	 * @param verbosity the verbosity of the settings
	 * @param rowLevel the verbosity from which the rows copied are logged
	 */
	public VerbosityLogger(BaseDatabase database, String logModules, int verbosity, int rowLevel) {
		this.database = database;
		this.logModules = logModules;
		this.verbosity = verbosity;
		this.rowLevel = rowLevel;
	}

	@Override
	public DeletedRowsResult transfer(Connection2 rows, TableName table, CacheOptions options) throws Exception {
		LogCategory category = LogCategory.CACHE.resolve(logModules);
		long start = System.currentTimeMillis();
		try {
			DeletedRowsResult result = database.copyRows(rows, table, options);
			if (verbosity >= rowLevel) {
				database.log(rowLevel, category, "{0}: {1} rows into [{2}] in {3}ms.", new Object[] {
						(options.transferFlags & 1) != 0 ? "Deleted" : "Copied", result.affectedRows,
						table == null ? options.targetTable : table.getName(), System.currentTimeMillis() - start });
			}
			return result;
		} catch (Exception e) {
			database.log(0, category, "The transfer into [{0}] failed: {1}", new Object[] {
					table == null ? options.targetTable : table.getName(), e.getMessage() });
			throw e;
		}
	}
}
