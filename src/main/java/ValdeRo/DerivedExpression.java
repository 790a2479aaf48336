package ValdeRo;

/**
 * An expression whose value a query gives (a sub-query in a SET clause or a SELECT list):
 * {@link SubqueryValue} is one.
 */
public interface DerivedExpression
{
	/** Returns the query that gives the value. */
	QueryNode getNode();
}
