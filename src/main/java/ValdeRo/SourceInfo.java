package ValdeRo;

/**
 * The source of a running exchange with the server: the request it runs.
 */
public interface SourceInfo
{
	/**
	 * Returns the name of the request, for the log.
	 */
	String getName();
}
