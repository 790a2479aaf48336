package ValdeRo;

import java.util.List;

/**
 * What a connection keeps between its statements, read by name: the local tables of its
 * {@link ResultCache}. A name stands for its temporary table ({@code LastResultInfo} is
 * {@code LastResultInfo#TEMP}, the status rows of the last bulk statement).
 */
class ProviderInfo {

	private final ResultCache cache;

	/**
	 * Creates the view over a connection's local tables.
	 *
	 * @param cache the local tables of the connection
	 */
	public ProviderInfo(ResultCache cache) {
		this.cache = cache;
	}

	private static TableName table(String name) {
		return TableName.of(EnvironmentUtils.isTempTable(name) ? name : name + EnvironmentUtils.TEMP_SUFFIX);
	}

	/** Tells whether the connection holds the local table of the name. */
	public boolean contains(String name) {
		return cache.contains(table(name));
	}

	/**
	 * Returns the rows of the local table of the name, each value under its column's name (none
	 * when there is no such table).
	 */
	public ResultRow[] getResults(String name) {
		ResultCache.LocalTable found = cache.get(table(name), false);
		if (found == null) {
			return new ResultRow[0];
		}
		ColumnSpec[] columns = found.getColumns();
		List<List<Object>> rows = found.getRows();
		ResultRow[] results = new ResultRow[rows.size()];
		for (int r = 0; r < results.length; r++) {
			results[r] = new ResultRow();
			List<Object> row = rows.get(r);
			for (int c = 0; c < columns.length && c < row.size(); c++) {
				results[r].set(columns[c].getName(), row.get(c) == null ? null : String.valueOf(row.get(c)));
			}
		}
		return results;
	}
}
