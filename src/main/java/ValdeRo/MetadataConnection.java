package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetadataConnection extends DelegatingSession implements QueryRunner
{
  private static Object lock = new Object();
  private static SharedCache sharedCache;
  private static List<CacheEntry> cacheEntries = new CopyOnWriteArrayList<CacheEntry>();

  private ConnectionProperties connection;
  private LookupOptions options = new LookupOptions();

  /** The settings of the connection, as the metadata connections that run sys scripts read them. */
  protected ConnectionProperties settings;
  /** The size a column of the type longvarchar reports (the largest string the driver reads). */
  protected int longVarcharSize = Integer.MAX_VALUE;
  private MetadataCache scripts;
  private ScriptTransaction transaction;

  public MetadataConnection(DatabaseConnection connection)
  {
    super(connection, null);
    if (connection instanceof DriverProperties) {
      this.connection = (ConnectionProperties)connection;
      configure((DriverProperties)connection);
    }
  }

  /**
   * Creates a metadata connection over the settings and the data source's connection (the
   * delegate: what the sys scripts do not answer goes to it).
   */
  public MetadataConnection(DriverProperties properties, Connection3 connection)
  {
    super(properties instanceof DatabaseConnection ? (DatabaseConnection)properties : null, connection);
    if (properties instanceof ConnectionProperties) {
      this.connection = (ConnectionProperties)properties;
      this.settings = this.connection;
    }
    configure(properties);
  }

  @Override
  public void attachTo(DatabaseConnection connection) {
    if (connection instanceof ConnectionProperties) {
      this.connection = (ConnectionProperties)connection;
    }
    configure(this.connection);
  }

  @Override
  public ConnectionContext2 createQuery2(ConnectionContext context) throws Exception {
    return createCursor(new DbConnection(connection, context));
  }

  @Override
  public ConnectionContext2 createCursor(DatabaseConnection2 statement) throws Exception {
    return new MetadataStatement(statement.getSession());
  }

  @Override
  public ConnectionContext2 createEmptyCursor(ConnectionContext context) throws Exception {
    return new EmptyCursor(CompletionStatus.None);
  }

  public DatabaseConnection getConnection() {
    return connection;
  }

  @Override
  public ColumnSpec[] getColumns(String schemaName, String catalogName, String pattern, String contains) throws Exception {
    return lookupTable(schemaName, catalogName, pattern, options).load(this);
  }

  @Override
  public Connection2 execute(DatabaseConnection2 statement, ColumnList flags, int fetchSize) throws Exception
  {
    QueryText query = statement.getSession().getQuery();

    if (query.getNode() == null) {

      throw ErrorFactory.create(400, LicenseExceptions.message("Only SELECT queries can be executed on metadata tables."));
    }
    ConfigParser.checkQuery(query, flags, this.connection.getOptions());

    Node node = query.getNode();
    TableName tableName = node.getTable();

    Hashtable<String, CachedTable> tables = new Hashtable<String, CachedTable>();
    if ((tableName != null) && (!StringUtils.isNullOrEmpty(tableName.getName())))
    {
      ColumnSpec[] columns = getColumns(tableName.getCatalog(), tableName.getSchema(), tableName.getName(), null);

      if (!StringUtils.isNullOrEmpty(node.getName())) {

        tables.put(node.getName().toLowerCase(), new CachedTable(columns));
      }
    }

    if (RequestFlags.isFlagSet(fetchSize))
    {
      MetadataCursor metadataCursor = new MetadataCursor(this.connection, node, new ArrayList<>());

      metadataCursor.setTables(tables);
      return metadataCursor;
    }

    List rows = lookupTable(tableName.getCatalog(), tableName.getSchema(), tableName.getName(), options).query(this, node, flags);
    if (TableUtils.isSystemTable(node.getName()))
      this.connection.getStatistics().recordRowCount(rows.size());
    MetadataCursor metadataCursor = new MetadataCursor(this.connection, node, rows);

    metadataCursor.setTables(tables);
    return metadataCursor;
  }

  @Override
  public DatabaseConnection2 createQuery(ConnectionContext context) throws Exception {
    DatabaseConnection2 statement = null;
    if (this.delegate != null) {
      statement = this.delegate.createQuery(context);
    }
    if (statement == null) {
      statement = new DbConnection(this.connection, context);
    }
    return statement;
  }

  private void configure(DriverProperties options)
  {
    if (options != null) {
      this.options.nameMode = ConfigParser.resolveNameMode(options);

      this.options.upperCase = options.getBoolean("UpperCaseIdentifiers", false);
    }
    else {
      this.options.nameMode = NameMode.None;
      this.options.upperCase = false;
    }
  }

  private static SharedCache getSharedCache()
  {
    if (sharedCache != null) {
      return sharedCache;
    }
    synchronized (lock) {
      if (sharedCache == null) {
        sharedCache = new SharedCache();
      }
    }
    return sharedCache;
  }

  private static CacheEntry lookupTable(String schemaName, String catalogName, String pattern, LookupOptions options) throws Exception {
    CacheEntry result = null;
    // Search without locking first; repeated under the lock before a new entry is created.
    for (int i = 0; i < cacheEntries.size(); i++) {
      CacheEntry entry = cacheEntries.get(i);
      if (entry != null)
      {
        if (StringUtils.equalsIgnoreCase(entry.name, pattern))
        {
          result = entry;
          break;
        }
        String[] aliases = entry.getAliases();
        if ((aliases != null) && (StringUtils.containsString(aliases, pattern, true))) {
          result = entry;
          break;
        }
      }
    }
    if (result != null) {
      return result;
    }

    synchronized (cacheEntries) {
      for (int i = 0; i < cacheEntries.size(); i++) {
        CacheEntry entry = cacheEntries.get(i);
        if ((entry != null) && (StringUtils.equalsIgnoreCase(entry.name, pattern)))
        {
          result = entry;
          break;
        }
        String[] aliases = entry.getAliases();
        if ((aliases != null) && (StringUtils.containsString(aliases, pattern, true))) {
          result = entry;
          break;
        }
      }
      if (result == null) {
        result = getSharedCache().lookup(schemaName, catalogName, pattern, options);
        cacheEntries.add(result);
      }
    }
    return result;
  }

  // QueryRunner's operations, under its own names.

  public void configure(DatabaseConnection connection) {
    attachTo(connection);
  }

  public ConnectionContext2 createSession(ConnectionContext context) throws Exception {
    return createQuery2(context);
  }

  public ConnectionContext2 attachSession(DatabaseConnection2 statement) throws Exception {
    return createCursor(statement);
  }

  public ConnectionContext2 startSession(ConnectionContext context) throws Exception {
    return createEmptyCursor(context);
  }

  // The base of the metadata connections that answer through sys scripts (SysMetadataConnection).

  /** Runs after the connection is opened (nothing here; a subclass adds its own steps). */
  public void afterConnect() throws Exception {
  }

  /** Returns the scripts this connection knows (the sys scripts and the other .rsd/.rsb files). */
  protected MetadataCache metadataCache() {
    if (scripts == null) {
      scripts = new MetadataCache(0, settings == null ? null : settings.getTempDir());
    }
    return scripts;
  }

  /** Returns the driver's own script store. */
  protected ProcedureScriptRegistry scriptStore() throws SqlException {
    return ProcedureScriptRegistry.getDefault();
  }

  /** Returns the transaction this connection opens around a run of its own scripts. */
  protected ScriptTransaction transactions() {
    if (transaction == null) {
      transaction = new ScriptTransaction(this);
    }
    return transaction;
  }

  /** Returns the catalog name a row of a sys script gives, or the connection's catalog when it gives none. */
  protected String getCatalogName(String name) {
    return StringUtils.isEmpty(name) && settings != null ? settings.getCatalog() : name;
  }

  /** Returns the schema name a row of a sys script gives, or the connection's schema when it gives none. */
  protected String getSchemaName(String name) {
    return StringUtils.isEmpty(name) && settings != null ? settings.getSchema() : name;
  }

  /**
   * Returns the table a statement works on, or for a procedure call (operation 4, CALL, EXEC)
   * the procedure: the name after CALL, EXEC or EXECUTE.
   */
  protected String getTableNameFor(ConnectionContext context, int operation) throws Exception {
    QueryText query = context.getQuery();
    if ((operation == 4 || query.isProcedureCall()) && query.getStatement() instanceof QueryText.Statement) {
      List<Token> tokens = ((QueryText.Statement) query.getStatement()).getTokens();
      for (int i = 0; i + 1 < tokens.size(); i++) {
        if (tokens.get(i).matches("CALL") || tokens.get(i).matches("EXEC") || tokens.get(i).matches("EXECUTE")) {
          return tokens.get(i + 1).text;
        }
      }
    }
    TableName table = query.getTable();
    return table == null ? null : table.getName();
  }

  /** Returns the Java type name a script's data type maps to, or null for a type the driver does not know. */
  protected String getJavaType(String typeName) {
    return TypeCodes.isKnown(typeName) ? typeName.trim().toLowerCase() : null;
  }

  /** Returns the methods a script supports (its methods list: GET, POST, MERGE, DELETE) as TableEntry bits. */
  protected int getMethodsId(String methods) {
    return TableEntry.methodsOf(methods);
  }

  /** Holds a query to the methods its table supports: a statement the table cannot run is refused. */
  protected void registerMethods(SqlQuery query, int methods) throws SqlException {
    TableEntry.check(query, methods);
  }

  /** Returns the methods of a script when it supports one of the asked ones (TableEntry bits), else null. */
  protected String findMethod(String script, int methods) throws Exception {
    RowSource3 source = metadataCache().lookup(script);
    TableEntry entry = source == null ? null : metadataCache().getTable(source);
    return entry != null && (getMethodsId(entry.methods) & methods) != 0 ? entry.methods : null;
  }

  /** Builds the parameters of a stored procedure's call: its arguments by name, then the statement's values. */
  protected Hashtable<String, Object> buildArguments(ConnectionContext context, ColumnList columns, ProcedureArguments arguments) throws Exception {
    Hashtable<String, Object> parameters = new Hashtable<String, Object>();
    if (arguments != null) {
      parameters.putAll(arguments.getValues());
    }
    parameters.putAll(new ParameterBuilder(settings).build(context, columns));
    return parameters;
  }

  /** Returns the information block of a script (its rsb:info attributes, each as info:NAME) as one row. */
  protected List<ResultRow> executeQuery(String script, boolean infoOnly) throws Exception {
    RowSource3 source = metadataCache().lookup(script);
    if (source == null) {
      throw new SqlException("42P01", "The script " + script + " does not exist.");
    }
    List<ResultRow> rows = new ArrayList<ResultRow>();
    rows.add(metadataCache().getTable(source).info);
    if (!infoOnly) {
      rows.addAll(executeQuery(null, null, null, 0, script, null, 0, CallType.CALL_TABLE_META));
    }
    return rows;
  }

  /**
   * Runs a sys script and returns its rows. A sys script stands for the system table of its name
   * or title (sys_tables.rsd for sys_tables): the rows are the table's, read from the server's catalogs, that
   * match each parameter naming one of its columns (a list matches any of its values).
   *
   * @param script the script's name or path
   * @param parameters the script's inputs (CatalogName, TableName, ...), or null
   * @param callType the kind of call (a CallType value), for the log
   * @throws SqlException (42P01) for a script that is no system table
   */
  protected List<ResultRow> executeQuery(DatabaseConnection2 statement, ConnectionContext context, ColumnList columns, int flags,
      String script, Hashtable<String, Object> parameters, int operation, int callType) throws Exception {
    String name = script.trim().startsWith("<") ? new TableEntry(script).info.getValue("info:title") : new java.io.File(script).getName();
    if (name != null && name.indexOf('.') > 0) {
      name = name.substring(0, name.indexOf('.'));
    }
    if (!TableUtils.isSystemTable(name)) {
      throw new SqlException("42P01", "The script " + script + " is not a system table's script.");
    }
    connection.log(3, LogCategory.EXECUTION, "Running the sys script {0} (call kind {1}).", name, callType);
    AbstractTask task = connection.getStatementFactory().createStatement(connection, 1, "SELECT * FROM " + name);
    Connection2 result = task.execute(new ColumnList());
    List<ResultRow> rows = new ArrayList<ResultRow>();
    try {
      ColumnSpec[] cols = result.getColumns();
      while (result.next()) {
        ResultRow row = new ResultRow();
        boolean match = true;
        for (int i = 0; i < cols.length; i++) {
          Object value = result.getValue(i);
          String text = value == null ? null : String.valueOf(value);
          row.setValue(cols[i].getName(), text);
          Object wanted = parameters == null ? null : findParameter(parameters, cols[i].getName());
          if (wanted != null) {
            match &= wanted instanceof List ? StringUtils.containsString(((List<?>)wanted).toArray(new String[0]), text, true)
                : StringUtils.equalsIgnoreCase(String.valueOf(wanted), text);
          }
        }
        if (match) {
          rows.add(row);
        }
      }
    } finally {
      result.close();
    }
    return rows;
  }

  private static Object findParameter(Hashtable<String, Object> parameters, String column) {
    for (String key : parameters.keySet()) {
      if (key.equalsIgnoreCase(column)) {
        return parameters.get(key);
      }
    }
    return null;
  }

  /** Runs a statement through a script and returns the script's rows as the statement's result (each column text). */
  protected Connection2 executeRequest(DatabaseConnection2 statement, ConnectionContext context, ColumnList columns, int flags,
      String script, Hashtable parameters) throws Exception {
    @SuppressWarnings("unchecked")
    List<ResultRow> rows = executeQuery(statement, context, columns, flags, script, parameters, context.getType(), CallType.CALL_TABLE_DATA);
    String[] names = rows.isEmpty() ? new String[0] : rows.get(0).getKeys();
    ColumnSpec[] specs = new ColumnSpec[names.length];
    for (int i = 0; i < names.length; i++) {
      specs[i] = new ColumnSpec(names[i], java.sql.Types.VARCHAR, 0);
    }
    return new ViewExecutor(settings, null).execute(specs, rows).getResult();
  }
}
