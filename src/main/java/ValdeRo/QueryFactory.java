package ValdeRo;

/**
 * Makes the query that runs SQL on a live connection ({@link PgConnection2#runQuery}): the
 * connection itself makes a {@link SimpleQuery}; a caller may pass another factory.
 */
public interface QueryFactory
{
	/**
	 * Makes the query (it is sent when its result is first read).
	 *
	 * @param query the SQL
	 * @param parameters the values of its parameters, or null
	 * @param fetchSize the rows to fetch at a time (0: all)
	 * @param connection the connection it runs on
	 * @param statement the statement it runs for
	 */
	SimpleQuery createQuery(String query, ColumnList parameters, int fetchSize, PgConnection2 connection, Element statement);
}
