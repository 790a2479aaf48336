package ValdeRo;

/**
 * A statement that hands its SQL text to the server as it is written (NativeExecuteHandler runs it
 * as a pass-through statement).
 */
public class NativeExecuteStatement extends Node {
  private final String sql;

  public NativeExecuteStatement(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return sql;
  }
}
