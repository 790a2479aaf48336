package ValdeRo;

/**
 * The parameter values of a query that a metadata provider runs, in the order of the markers.
 */
public class QueryParameters extends ColumnList
{
	/** Creates an empty list of parameter values. */
	public QueryParameters()
	{
	}
}
