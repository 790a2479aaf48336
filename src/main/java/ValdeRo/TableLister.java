package ValdeRo;

/**
 * Lists the columns of the table of a query that a caller may read, as column references.
 */
public interface TableLister
{
	/**
	 * Lists the readable columns of the table of a query.
	 *
	 * @param settings the settings of the connection
	 * @param columns the source of the table's columns
	 * @param query the query whose table is listed
	 * @return the references to the columns
	 */
	NodeList<Node> listReadableTables(ConfigSource settings, ColumnSource columns, QueryNode query) throws Exception;
}
