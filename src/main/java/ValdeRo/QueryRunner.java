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
}
