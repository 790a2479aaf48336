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
	Full;

	/** The select list (same as SelectListItem). */
	public static final ClauseType COLUMNS = SelectListItem;
	/** A condition: WHERE or HAVING (same as Where). */
	public static final ClauseType CRITERIA = Where;
	/** The GROUP BY clause (same as Grouping). */
	public static final ClauseType GROUPBY = Grouping;
	/** The ORDER BY clause (same as OrderBy). */
	public static final ClauseType ORDERBY = OrderBy;
}
