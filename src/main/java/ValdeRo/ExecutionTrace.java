package ValdeRo;

/**
 * The trace of a command on a cache database: with the cache option trace, when it begins, ends
 * or fails (in the Cache log category); and the auto-commit mode put back after it.
 */
final class ExecutionTrace {

	private ExecutionTrace() {
	}

	/** Logs that a command begins (a query where query is true, else a change). */
	static void traceStart(BaseDatabase database, boolean query, boolean trace, Logger2 logger) {
		if (trace && logger != null) {
			logger.log(3, LogCategory.CACHE, "{0} on {1} begins.", new Object[] { query ? "Query" : "Update", database.getDefinition() });
		}
	}

	/** Logs that a command ended. */
	static void traceEnd(BaseDatabase database, boolean query, boolean trace, Logger2 logger) {
		if (trace && logger != null) {
			logger.log(3, LogCategory.CACHE, "{0} on {1} ended.", new Object[] { query ? "Query" : "Update", database.getDefinition() });
		}
	}

	/** Logs that a command failed (always where error is true, else with trace). */
	static void traceError(BaseDatabase database, boolean error, boolean trace, Logger2 logger, Exception e) {
		if ((error || trace) && logger != null) {
			logger.log(0, LogCategory.CACHE, "The command on {0} failed: {1}", new Object[] { database.getDefinition(), e.getMessage() });
		}
	}

	/** Puts back the auto-commit mode of the cache database where a command changed it. */
	static void restoreAutoCommit(BaseDatabase database, boolean autoCommit) throws Exception {
		if (database.isAutoCommit() != autoCommit) {
			database.setAutoCommit(autoCommit);
		}
	}
}
