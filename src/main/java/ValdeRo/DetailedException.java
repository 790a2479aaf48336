package ValdeRo;

/**
 * An exception that carries named details about its error (such as the SQL state the server
 * reported, {@code exception.server_sqlstate}).
 */
public interface DetailedException
{
	/**
	 * Returns a detail of the error.
	 *
	 * @param name the name of the detail
	 * @return its value, or null when the error has none
	 */
	String getDetail(String name);
}
