package ValdeRo;

import java.nio.charset.Charset;

/**
 * Keeps a statement built from many rows under the largest size the connection sends: it gives
 * the number of characters the SQL text may reach so that its bytes, in the client encoding, stay
 * under the limit. The ratio of bytes to characters is measured on the text built so far, again
 * every {@link #MEASURE_EVERY} rows.
 */
class PacketSizeLimiter
{
	/** The number of rows after which the size of the text is measured again. */
	static final int MEASURE_EVERY = 64;

	private final int maxBytes;
	private final Charset charset;
	private int limit;

	/**
	 * @param maxBytes the largest size of a statement, in bytes
	 * @param encoding the client encoding (a PostgreSQL or Java name)
	 */
	public PacketSizeLimiter(int maxBytes, String encoding)
	{
		this.maxBytes = maxBytes > 0 ? maxBytes : Integer.MAX_VALUE;
		this.charset = toCharset(encoding);
		// until measured, the worst case of the encoding
		this.limit = (int) Math.max(1, this.maxBytes / Math.max(1f, charset.newEncoder().maxBytesPerChar()));
	}

	/**
	 * Returns the number of characters the SQL may reach before the next row is added.
	 *
	 * @param sql the SQL built so far
	 * @param row the number of the row about to be added (0 for the first)
	 */
	public int nextLimit(StringBuilder sql, int row)
	{
		if (row % MEASURE_EVERY == 0 && sql.length() > 0)
		{
			int bytes = sql.toString().getBytes(charset).length;
			if (bytes > 0)
			{
				limit = (int) Math.max(1, Math.min(Integer.MAX_VALUE, (long) maxBytes * sql.length() / bytes));
			}
		}
		return limit;
	}

	private static Charset toCharset(String encoding)
	{
		if (encoding != null)
		{
			try
			{
				return Charset.forName(encoding);
			}
			catch (RuntimeException e)
			{
				// a PostgreSQL name that Java does not know: UTF-8, the driver's client encoding
			}
		}
		return Charset.forName("UTF-8");
	}
}
