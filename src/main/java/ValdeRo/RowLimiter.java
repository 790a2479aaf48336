package ValdeRo;

/**
 * The size limit of a statement built from many rows, as the bulk DELETE statement
 * ({@link BulkDeleteBuilder}) takes it: a {@link PacketSizeLimiter}.
 */
class RowLimiter extends PacketSizeLimiter
{
	/**
	 * @param maxBytes the largest size of a statement, in bytes
	 * @param encoding the client encoding
	 */
	public RowLimiter(int maxBytes, String encoding)
	{
		super(maxBytes, encoding);
	}

	/**
	 * Returns the number of characters the SQL may reach before the next row is added.
	 *
	 * @param sql the SQL built so far
	 * @param row the number of the row about to be added (0 for the first)
	 */
	public int computeLimit(StringBuilder sql, int row)
	{
		return nextLimit(sql, row);
	}
}
