package ValdeRo;

/**
 * A row limit given to a query by the connection (its MaxRows or the RowLimit table option),
 * apart from the LIMIT the query writes itself. Applied to a query, it becomes the query's LIMIT
 * when the query has none; a strict limit also lowers a larger LIMIT (or TOP) of the query.
 */
public class LimitNode
{
	private int limit = -1;
	private boolean strict;

	/** Returns the number of rows the query is limited to; 0 or less for no limit. */
	public int getLimit()
	{
		return limit;
	}

	/** Sets the number of rows the query is limited to; 0 or less for no limit. */
	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	/** Tells whether the limit also lowers a larger limit that the query writes itself. */
	public boolean isStrict()
	{
		return strict;
	}

	/** Sets whether the limit also lowers a larger limit that the query writes itself. */
	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	/**
	 * Gives the limit to a query. A limit of 0 or less changes nothing, nor does a statement that
	 * is no SELECT, nor a LIMIT or TOP of the query that is no number (a parameter).
	 *
	 * @param query the query, changed in place (callers give it a copy)
	 */
	public void applyTo(QueryText query) throws Exception
	{
		if (limit <= 0 || query == null)
		{
			return;
		}
		SelectNode select = query.getSelect();
		if (select == null)
		{
			return;
		}
		Expression own = select.getLimitExpression();
		Expression top = select.getTop();
		if (own == null && top == null)
		{
			select.setLimit(limit);
			return;
		}
		if (!strict)
		{
			return;
		}
		if (own != null)
		{
			int value = own.getValue(-1);
			if (value > limit)
			{
				select.setLimit(limit);
			}
		}
		if (top != null)
		{
			int value = top.getValue(-1);
			if (value > limit)
			{
				select.setTop(new TypedLiteral(DataType.NUMBER, String.valueOf(limit)));
			}
		}
	}
}
