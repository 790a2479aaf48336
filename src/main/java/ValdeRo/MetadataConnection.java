package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MetadataConnection extends DelegatingSession implements QueryRunner
{
  private static Object lock = new Object();
  private static SharedCache sharedCache;
  private static List<CacheEntry> cacheEntries = new ArrayList<CacheEntry>();

  private ConnectionProperties connection;
  private LookupOptions options = new LookupOptions();

  public MetadataConnection(DatabaseConnection connection)
  {
    super(connection, null);
    if (connection instanceof DriverProperties) {
      this.connection = (ConnectionProperties)connection;
      configure((DriverProperties)connection);
    }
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
}
