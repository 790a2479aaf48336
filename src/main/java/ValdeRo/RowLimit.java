package ValdeRo;

/**
 * The range of rows a statement is paged to, as numbers: how many rows it returns at most and
 * how many it skips first (what a dialect that pages the query itself, like OracleDialect,
 * writes into the SQL). The LIMIT and OFFSET of a SELECT are expressions (SelectNode's
 * getLimitExpression and getOffset); this gives them as int values.
 */
public class RowLimit
{
	private final int limit;
	private final int offset;

	/**
	 * Creates a range of rows.
	 *
	 * @param limit the most rows returned, or 0 or less for no limit
	 * @param offset the rows skipped first, 0 for none
	 */
	public RowLimit(int limit, int offset)
	{
		this.limit = limit;
		this.offset = Math.max(offset, 0);
	}

	/**
	 * Returns the range of rows of a query of the tree: its row limit and, for a SELECT, its
	 * numeric OFFSET (0 when it has none or it is no number).
	 */
	public static RowLimit of(RowRange query)
	{
		if (query == null)
			return null;
		int offset = 0;
		if (query instanceof SelectNode && ((SelectNode) query).getOffset() != null)
			offset = ((SelectNode) query).getOffset().getValue(0);
		return new RowLimit(query.getLimit(), offset);
	}

	/** Returns the most rows returned, or 0 or less for no limit. */
	public int getLimit()
	{
		return limit;
	}

	/** Returns the number of rows skipped first. */
	public int getOffset()
	{
		return offset;
	}
}
