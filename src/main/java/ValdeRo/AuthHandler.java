package ValdeRo;

/**
 * A step of authentication run on a {@link Query2}: it reads the connection (attribute
 * "connection") and the settings of the run, talks to the sign-in service and writes what it
 * got (tokens, temporary credentials) to the run's output row. Implementers override
 * {@link #handle(Query2)} or {@link #initialize(Query2)}; the other follows it. A step is an
 * operation that fills a run ({@link ResultSetSource}): executing it handles the run.
 */
public interface AuthHandler extends ResultSetSource
{
	/** Returns the name of the handler, or null when it has none. */
	String getName();

	/**
	 * Runs the step.
	 *
	 * @param run the run that gives the settings and takes the output
	 * @throws SqlException when the sign-in fails or a setting is missing
	 */
	default void handle(Query2 run) throws SqlException
	{
		initialize(run);
	}

	/** Runs the step (handle). */
	default void execute(Query2 run) throws SqlException
	{
		handle(run);
	}

	/** Starts the step on the run: the same as {@link #handle(Query2)}. */
	default void initialize(Query2 run) throws SqlException
	{
		handle(run);
	}
}
