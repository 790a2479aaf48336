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

  /** Evaluates how much of a statement's query the source runs: attaches a session to it (createCursor). */
  default ConnectionContext2 resolve(DatabaseConnection2 statement) throws Exception {
    return createCursor(statement);
  }

  /** Evaluates a query against the source (execute). */
  default ConnectionContext2 evaluate(ConnectionContext context) throws Exception {
    return execute(context);
  }

  /** Evaluates a statement's query against the source: attaches a session to it (attachSession). */
  default ConnectionContext2 evaluate(DatabaseConnection2 statement) throws Exception {
    return attachSession(statement);
  }

  // The same operations under the names the metadata connections give them.

  /** Configures the runner from a database connection (configure). */
  default void attachTo(DatabaseConnection connection) {
    configure(connection);
  }

  /** Creates a session for a query (createSession). */
  default ConnectionContext2 createQuery2(ConnectionContext context) throws Exception {
    return createSession(context);
  }

  /** Attaches a session to a statement (attachSession). */
  default ConnectionContext2 createCursor(DatabaseConnection2 statement) throws Exception {
    return attachSession(statement);
  }

  /** Starts a session for a query (startSession). */
  default ConnectionContext2 createEmptyCursor(ConnectionContext context) throws Exception {
    return startSession(context);
  }

  /** Starts a session for a query (startSession). */
  default ConnectionContext2 process(ConnectionContext context) throws Exception {
    return startSession(context);
  }

  /** Attaches a session to a statement (attachSession). */
  default ConnectionContext2 processSession(DatabaseConnection2 statement) throws Exception {
    return attachSession(statement);
  }

  /** Configures the runner from a database connection (configure). */
  default void setSession(DatabaseConnection connection) {
    configure(connection);
  }
}
