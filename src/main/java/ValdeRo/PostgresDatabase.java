/*
 * Declares a database type that adds nothing to BaseDatabaseImpl.
 */
package ValdeRo;

public class PostgresDatabase extends BaseDatabaseImpl {

}
