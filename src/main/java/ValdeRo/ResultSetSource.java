package ValdeRo;

/**
 * An operation that fills the rows of a query (Query2) itself, instead of a script: the
 * settings name its class (such as the TestConnection operation) and the engine runs it.
 *
 * <p>The files name its two methods in two ways; each has a default that calls the other, so an
 * implementation overrides one of each pair (getName or getSourceName, execute or populate).
 */
public interface ResultSetSource
{
	/**
	 * Returns the name of the operation, or null when it has none. Calls getSourceName() by
	 * default.
	 */
	default String getName()
	{
		return getSourceName();
	}

	/**
	 * Returns the name of the operation (same as getName()).
	 */
	default String getSourceName()
	{
		return getName();
	}

	/**
	 * Runs the operation: reads its inputs from the query and emits its rows into it. Calls
	 * populate by default.
	 *
	 * @param query the query that gives the inputs (attributes, parameters) and takes the rows
	 */
	default void execute(Query2 query) throws SqlException
	{
		populate(query);
	}

	/**
	 * Runs the operation (same as execute).
	 */
	default void populate(Query2 query) throws SqlException
	{
		execute(query);
	}
}
