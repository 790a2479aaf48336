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

  /** Returns the context of the statement (same as getSession). */
  public default ConnectionContext getContext() {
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

  // The statement as the engine runs it for one table (PushdownAccess): its parameter values,
  // the marks it carries and the rows, bindings and join tree set on it, kept in its metadata.

  /** Returns the values of the statement's parameters (those of its context), or null. */
  public default ColumnList getParameters() {
    ConnectionContext context = getContext();
    return context == null ? null : context.getValues();
  }

  /** Tells whether the statement is the source's own SQL, to be sent as it is (same as isBypassed). */
  public default boolean isPassthrough() {
    return isBypassed();
  }

  /** Marks the statement as the call of a table function that uploads to the source (the property "Upload"). */
  public default void setUpload(boolean upload) {
    setProperty("Upload", String.valueOf(upload));
  }

  /**
   * Returns the rows given for a table in place of the source's (the metadata entry
   * "MockedTable:" and the table's name in lower case), or null when none are given.
   */
  public default MockedTableResult getMockedTable(String table) {
    Object rows = table == null ? null : getMetadata().get("MockedTable:" + table.toLowerCase());
    return rows instanceof MockedTableResult ? (MockedTableResult) rows : null;
  }

  /** Returns the key under which the data-model properties of a table's query are bound: its alias, or its name. */
  public default String getTableBinding(TableName table) {
    String name = table.getAlias() != null && table.getAlias().length() > 0 ? table.getAlias() : table.getName();
    return "TableBinding:" + (name == null ? "" : name.toLowerCase());
  }

  /** Binds the data-model properties of a table's query to the table (see getTableBinding); null unbinds. */
  public default void bindTable(EdmProperties properties, String binding) {
    getMetadata().put(binding, properties);
  }

  /** Sets the join tree the statement runs in (the rows of the tables joined before it), or null. */
  public default void setJoinTree(JoinTreeInfo joinTree) {
    getMetadata().put("JoinTree", joinTree);
  }
}
