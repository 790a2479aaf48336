package ValdeRo;

import java.util.function.Predicate;

/**
 * What the engine decided about the predicates of a query it pushes to the source: either it
 * answers the query itself (handled, with its result), or the source runs it and the rows it
 * returns are filtered by the predicates the source does not apply (none when all are pushed).
 */
public class PredicateDecision
{
	private final Connection2 result;
	private final Predicate<Connection2> residual;

	private PredicateDecision(Connection2 result, Predicate<Connection2> residual)
	{
		this.result = result;
		this.residual = residual;
	}

	/** The engine answers the query with this result. */
	public static PredicateDecision handled(Connection2 result)
	{
		return new PredicateDecision(result, null);
	}

	/** The source runs the query; its rows are kept where the condition holds (null: all of them). */
	public static PredicateDecision filter(Predicate<Connection2> residual)
	{
		return new PredicateDecision(null, residual);
	}

	/** Tells whether the engine answers the query itself. */
	public boolean isHandled()
	{
		return result != null;
	}

	/** Returns the engine's result of the query when it is handled. */
	public Connection2 getResult()
	{
		return result;
	}

	/**
	 * Filters the rows the source returned by the predicates it did not apply.
	 *
	 * @return the filtered rows, or null when the source applied all predicates
	 */
	public FilteredResult apply(Connection2 rows)
	{
		return residual == null ? null : new FilteredResult(rows, residual);
	}
}
