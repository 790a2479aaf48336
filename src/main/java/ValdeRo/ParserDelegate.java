/*
 * Wraps a SqlParser and forwards each metadata callback it produces to an optional ParserListener.
 * The constructors chain down to the three-argument form. That form creates the parser with this
 * object as the result sink and, when no error handler is given, as the error handler too, then
 * applies fixed settings while the parser's initializing flag is set. The add and on methods pass
 * their arguments through unchanged and do nothing when no listener was supplied. After
 * construction, unescape is the only call that reaches the parser.
 */
package ValdeRo;

public class ParserDelegate
  implements MetadataResultSink
{
  /**
   * Assigned once in the constructor and used afterwards only by unescape.
   */
  private SqlParser parser = null;
  /**
   * When this is null, every callback from the parser is dropped.
   */
  private ParserListener listener = null;

  public ParserDelegate() {
    // No listener is given, so callbacks are discarded.
    this(null);
  }

  public ParserDelegate(ParserListener listener) {
    this(listener, null);
  }

  public ParserDelegate(ParserListener listener, Object errorHandler) {
    this.listener = listener;
    try
    {
      // Passing this as the sink routes parser output through the forwarding methods below.
      this.parser = new SqlParser(this, errorHandler == null ? this : errorHandler);

      // The settings are applied while initializing is set. An Asn1Exception from any setter is
      // swallowed, leaving the later settings unapplied, and the flag is cleared after the try
      // either way.
      this.parser.initializing = true;
      this.parser.setExtended(false);
      this.parser.setTimeout(60);
      this.parser.setPort(3305);

      this.parser.setHost("");
      this.parser.setUser("");

      this.parser.setPassword("");

      this.parser.setDebug(false);
    } catch (Asn1Exception e) {
    }
    this.parser.initializing = false;
  }

  public String unescape(String text)
  {
    try {
      // A parser Asn1Exception is rethrown as a SqlConnectionException that wraps it.
      return this.parser.unescape(text);
    } catch (Asn1Exception e) {
      throw new SqlConnectionException(e);
    }
  }

  @Override
  public void addTable(String databaseName, String schemaName, String tableName, int tableType, int[] objectId, boolean[] flags, int[] fieldOffsets, String[] signatures)
  {
    // Forwards the arguments as received; each callback below is guarded by the same null-listener
    // check.
    if (this.listener != null)
      this.listener.addTable(databaseName, schemaName, tableName, tableType, objectId, flags, fieldOffsets, signatures);
  }

  @Override
  public void addColumns(String databaseName, String schemaName, String columnName, String type, String numericScale, boolean[] features, String[] constraints, boolean[] precision, int[] length, String[] remarks)
  {
    if (this.listener != null)
      this.listener.addColumns(databaseName, schemaName, columnName, type, numericScale, features, constraints, precision, length, remarks);
  }

  @Override
  public void addIndexColumn(String tableName, String columnName, int isUnique)
  {
    if (this.listener != null)
      this.listener.addIndexColumn(tableName, columnName, isUnique);
  }

  @Override
  public void addProcedure(String databaseName, int schemaName, String columnName)
  {
    if (this.listener != null)
      this.listener.addProcedure(databaseName, schemaName, columnName);
  }

  @Override
  public void addProcedureFlags(String catalog, int type, boolean[] flags)
  {
    if (this.listener != null)
      this.listener.addProcedureFlags(catalog, type, flags);
  }

  @Override
  public void addFunction(String catalog, int tableType, String remarks)
  {
    if (this.listener != null)
      this.listener.addFunction(catalog, tableType, remarks);
  }

  @Override
  public void addConstraint(String schema, String clazz, String name, String owner, String constraintName, String type, int jdbcReturn, String src, String[] data, String pattern, int format)
  {
    if (this.listener != null)
      this.listener.addConstraint(schema, clazz, name, owner, constraintName, type, jdbcReturn, src, data, pattern, format);
  }

  @Override
  public void addProcedureParameter(String procedure, int type, String catalog, String schema, String columnName, String info, String literalType, int jdbcReturn, String value, long length, String unsigned, boolean[] size)
  {
    if (this.listener != null)
      this.listener.addProcedureParameter(procedure, type, catalog, schema, columnName, info, literalType, jdbcReturn, value, length, unsigned, size);
  }

  @Override
  public void addParameter(String userName, int value, String xinfoText)
  {
    if (this.listener != null)
      this.listener.addParameter(userName, value, xinfoText);
  }

  @Override
  public void addSequence(String catName, int value, String username, String schemaName)
  {
    if (this.listener != null)
      this.listener.addSequence(catName, value, username, schemaName);
  }

  @Override
  public void addBlob(String catalog, int type, byte[] key, int lookFlags, String id)
  {
    if (this.listener != null)
      this.listener.addBlob(catalog, type, key, lookFlags, id);
  }

  @Override
  public void addCatalog(String databaseName)
  {
    if (this.listener != null)
      this.listener.addCatalog(databaseName);
  }

  @Override
  public void onSequenceDefinition(String databaseName, byte[] schemaName, String owner, String catName, String name, boolean[] ddl)
  {
    // The byte array is passed on as given, with no conversion to text.
    if (this.listener != null)
      this.listener.onSequenceDefinition(databaseName, schemaName, owner, catName, name, ddl);
  }

  @Override
  public void onGrantDefinition(String schema, String grantName, String source, int[] grants, String[] grantors, String[] grantees, String[] others)
  {
    if (this.listener != null)
      this.listener.onGrantDefinition(schema, grantName, source, grants, grantors, grantees, others);
  }

  @Override
  public void onPairReference(String owner, String catName)
  {
    if (this.listener != null)
      this.listener.onPairReference(owner, catName);
  }

  @Override
  public void addKey(String tableName, int xs, String[] keyColumn, String catalogName, String schemaName, String column, String labelName)
  {
    if (this.listener != null)
      this.listener.addKey(tableName, xs, keyColumn, catalogName, schemaName, column, labelName);
  }

  @Override
  public void addDataRow(String dbName1, int tabType, String schemaName, String tableName, String owner, String fieldValue, String fieldName, long len, byte[] units)
  {
    // Like every other callback here, this has no effect when no listener is set.
    if (this.listener != null)
      this.listener.addDataRow(dbName1, tabType, schemaName, tableName, owner, fieldValue, fieldName, len, units);
  }
}
