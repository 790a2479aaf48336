package ValdeRo;

/**
 * A catalog query read as a result set (the primary keys ...): the same as
 * {@link ForeignTableQueryBuilder}, with its SQL condition helpers.
 */
abstract class CatalogResultSet extends ForeignTableQueryBuilder
{
	/**
	 * @param sql the SQL text of the query
	 * @param connection the connection to run it on
	 */
	protected CatalogResultSet(String sql, PgConnection2 connection)
	{
		super(sql, connection);
	}
}
