package ValdeRo;

/**
 * Where a rewrite step reports to as its context (the statement or connection that runs the
 * step); the errors it goes on after are kept in the step's error list.
 */
public interface ErrorSink {
}
