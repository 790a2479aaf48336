package ValdeRo;

/**
 * What SQL functions look up while they are evaluated (the DATABASE function looks up the
 * databases of the server).
 */
public interface FunctionContext {

	/**
	 * Finds a database by its name.
	 *
	 * @param name the name of the database
	 * @return the database, or null if there is none of that name
	 * @throws Exception if the databases cannot be read
	 */
	DatabaseInfo findDatabase(String name) throws Exception;
}
