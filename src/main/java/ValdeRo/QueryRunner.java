package ValdeRo;

/**
 * Creates and attaches sessions; configured from a database connection.
 */
public interface QueryRunner 
{
  public abstract ConnectionContext2 createSession(ConnectionContext connection) throws Exception ;
  public abstract ConnectionContext2 attachSession(DatabaseConnection2 db) throws Exception;
  public abstract ConnectionContext2 startSession(ConnectionContext cc) throws Exception;
  public abstract void configure(DatabaseConnection configuration);

  /**
   * Evaluates a query against the source: the context it returns tells (by its status) whether
   * the source runs the query whole, in part or not at all.
   *
   * @param connection the query to evaluate
   */
  default ConnectionContext2 execute(ConnectionContext connection) throws Exception {
    return createSession(connection);
  }
}
