package ValdeRo;

import java.util.function.Predicate;

/**
 * A result that keeps only the rows a condition accepts: the rows of a pushed query that the
 * source returned without applying all of the query's predicates (see PredicateDecision).
 */
public class FilteredResult extends ResultDecorator
{
	private final Predicate<Connection2> condition;

	/**
	 * @param inner the rows as the source returned them
	 * @param condition tells, on the current row of the result, whether to keep it
	 */
	public FilteredResult(Connection2 inner, Predicate<Connection2> condition)
	{
		super(inner);
		this.condition = condition;
	}

	@Override
	public boolean next() throws Exception
	{
		while (inner.next())
		{
			if (condition.test(inner))
				return true;
		}
		return false;
	}
}
