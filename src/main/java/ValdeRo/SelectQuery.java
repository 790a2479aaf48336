package ValdeRo;

/**
 * A SELECT of the query tree, under the name that the statement factory, the column resolver
 * and the information schema give it (see SelectNode). The parser makes its queries of this
 * class, so that each of the names fits them.
 */
public class SelectQuery extends SelectStatement
{
	/**
	 * Creates an empty SELECT.
	 *
	 * @param escaper the dialect that parsed it, or null
	 */
	public SelectQuery(SqlEscaper escaper)
	{
		super(escaper);
	}
}
