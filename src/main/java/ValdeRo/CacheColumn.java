package ValdeRo;

/**
 * A column of the column list of a CACHE statement: the column of the query that is cached and
 * the name it gets in the cached table.
 */
public class CacheColumn {

	private final String name;
	private final String alias;

	/**
	 * Creates a column.
	 *
	 * @param name the column of the query
	 * @param alias its name in the cached table, or null for the same name
	 */
	public CacheColumn(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	/** Returns the column of the query. */
	public String getName() {
		return name;
	}

	/** Returns the name of the column in the cached table (its name when it has no alias). */
	public String getAlias() {
		return StringUtils.isNullOrEmpty(alias) ? name : alias;
	}
}
