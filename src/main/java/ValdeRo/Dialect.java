package ValdeRo;

/**
 * What a data source's SQL dialect tells the builders of select statements (see
 * {@link AbstractSelectBuilder}): whether it can build a select for a table, and the key under
 * which a query context records each clause that the query being built has.
 */
public interface Dialect {

	/**
	 * Tells whether the dialect can build a select for a table; by default for every table
	 * that has a name.
	 *
	 * @param table the table
	 * @return true if the dialect builds selects for the table
	 */
	default boolean supports(TableName table) {
		return table != null && table.getName() != null && table.getName().length() > 0;
	}

	/**
	 * Returns the key under which a query context records a clause (see
	 * {@link QueryContext#contains(Object)}); by default the clause type itself.
	 *
	 * @param type the clause
	 * @return the key of the clause
	 */
	default Object clause(ClauseType type) {
		return type;
	}

	/** Returns how the dialect writes names (its quoting); by default the standard's. */
	default Quoting getSyntax() {
		return Quoting.DEFAULT;
	}

	/**
	 * Returns what the dialect names under a query context's key: the select function of that
	 * name that it supports ({@link SelectFunction#IN} by default), else null.
	 *
	 * @param key the key, such as the name of a select function
	 */
	default Object resolve(Object key) {
		return key != null && SelectFunction.IN.getName().equalsIgnoreCase(key.toString()) ? SelectFunction.IN : null;
	}
}
