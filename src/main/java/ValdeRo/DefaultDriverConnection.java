/*
 * Adds no members of its own and behaves exactly like JdbcConnectionBase.
 */
package ValdeRo;

public class DefaultDriverConnection extends JdbcConnectionBase {
}
