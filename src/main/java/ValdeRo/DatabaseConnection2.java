package ValdeRo;

public abstract interface DatabaseConnection2
  extends Disposable
{
  public abstract DatabaseConnection getSettings();

  public abstract String getUrl();

  public abstract int getPort();

  public abstract void setPort(int port);

  public abstract boolean isConnected();

  public abstract void setAutoCommit(boolean autoCommit);

  public abstract ConnectionContext getSession();

  /** Returns the context of the statement: its query and parameters (same as getSession()). */
  public default ConnectionContext getContext() {
    return getSession();
  }

  /** Returns the connection the statement runs on (same as getSettings()). */
  public default DatabaseConnection getConnection() {
    return getSettings();
  }

  /**
   * Tells whether the statement bypasses the engine: it was marked as pass-through (the
   * "PassThrough" entry of its metadata).
   */
  public default boolean isBypassed() {
    MessageBuffer metadata = getMetadata();
    Object value = metadata == null ? null : metadata.get("PassThrough");
    return value != null && StringUtils.toBoolean(value.toString(), false);
  }

  /** Returns the context of the statement: its query, parameters and properties (same as getSession). */
  public default ConnectionContext e() {
    return getSession();
  }

  public abstract ColumnList getPool();

  public abstract void setPool(ColumnList pool);

  @Override
  public abstract void close()
    throws Exception;

  public abstract void setProperty(String name, String value);

  /**
   * Marks the statement as the server's own SQL, to be sent as it is (the property "PassThrough").
   */
  public default void setPassThrough(boolean passThrough) {
    setProperty("PassThrough", String.valueOf(passThrough));
  }

  public abstract MessageBuffer getMetadata();

  /** Sets the time-out of the statement's run in seconds, 0 for none (the property "Timeout"). */
  public default void setTimeout(int seconds) {
    setProperty("Timeout", String.valueOf(Math.max(0, seconds)));
  }
}
