package ValdeRo;

/**
 * Query clause in which a (sub)query part is built.
 */
public enum ClauseType
{

	NoTableSelectListItem,
	/**
	 * No clause.
	 */
	None,
	/**
	 * Condition clause.
	 */
	Where,
	/**
	 * Join operator condition.
	 */
	Join,
	/**
	 * Group by clause.
	 */
	Grouping,
	/**
	 * Row aggregation condition.
	 */
	Having,
	/**
	 * Result data sort order.
	 */
	OrderBy,
	/**
	 * Maximum returned rows count.
	 */
	Limit,
	/**
	 * Number of first skipped returned rows.
	 */
	Offset,
	/**
	 * Nested query.
	 */
	SubSelect,
	/**
	 * Union of queries.
	 */
	Union,
	/**
	 * Select list in select query.
	 */
	SelectListItem,
	Full
}
