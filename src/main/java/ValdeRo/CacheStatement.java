/*
 * Runs one cache query against a connection and dispatches it by kind: transaction begin, commit
 * or rollback, a table rename, a copy of a Node or RawCommand result into the cache through a bulk
 * transfer, or a SelectQuery run that goes through executeGetDeleted. prepare (or onPrepare) must
 * run before validate and execution, because initOptions builds cacheOptions from the connection's
 * cache settings and the query's own options, and validate and every execution path read them.
 * Named transactions live in the static transactions table, shared by all instances:
 * beginTransaction stores an open connection with auto-commit off, setupConnection hands it to
 * later statements naming the same id, and commit or rollback closes and removes it. Each
 * execution registers the statement in CacheRegistry and unregisters it at the end, unless a
 * reader was opened, in which case close() does it.
 */
package ValdeRo;

import java.util.Hashtable;
import java.util.Vector;

public class CacheStatement extends Statement {
   /**
    * Shared by all instances and keyed by the normalized transaction id. Each value is an open
    * connection with auto-commit off. Every read and write of the table is done while synchronized
    * on it, so a check and the put or remove that follows it happen as one step.
    */
   public static final Hashtable<String, DatabaseConnection> transactions = new Hashtable();
   /**
    * Built lazily by initOptions and stays null until prepare runs with properties set. setQuery
    * clears it so that the next prepare rebuilds it from the new query.
    */
   public CacheOptions cacheOptions;
   /**
    * When set, this connection serves as both the data access and the bulk transfer target, and it
    * takes precedence over bulkTransfer. For a statement that names a transaction, setupConnection
    * overwrites it with that transaction's connection.
    */
   private DatabaseConnection connection;
   /**
    * When non-null, executeSql prepares and runs commands directly on this connection, and
    * cancel() cancels the current command through it.
    */
   private DatabaseConnection directConnection;
   /**
    * Opened by setupConnection only when no connection was given. close() closes it when it is
    * also a DatabaseConnection and then drops it.
    */
   private BulkTransfer bulkTransfer;
   private CacheFilter filter;
   private ColumnDefinitions<CacheColumn> columns;
   /**
    * Column metadata per normalized qualified table name. executeCache fetches it once per table
    * for each statement instance and reuses it on later runs.
    */
   private Hashtable<String, CachedTable> cachedTables = new Hashtable();
   private boolean disposed = false;
   // Set once a reader has been handed out; the registry entry is then released on close.
   private boolean readerOpened = false;
   /** The options that the caller sets before the statement runs (the temporary table name). */
   public StatementCacheOptions options = new StatementCacheOptions();

   public CacheStatement() {
      this(true);
   }

   /**
    * With checkFeature false, validate skips the feature requirement. The no-argument constructor
    * always turns the check on.
    */
   public CacheStatement(boolean checkFeature) {
      this.checkFeature = checkFeature;
   }

   public void setConnection(DatabaseConnection connection) {
      this.connection = connection;
   }

   /** Sets the connection to the cache database that the statement works on (same as setConnection). */
   public void setDataContext(DatabaseConnection context) {
      this.setConnection(context);
   }

   /** Sets the driver's connection whose data source the cached query runs on. */
   public void setSourceConnection(ConnectionProperties source) {
      this.setConnection(source);
   }

   /** Prepares the statement and makes its cache options (same as prepare()). */
   public void initOptionsAndSuper() {
      this.prepare();
   }

   /** Runs the statement for a connection (the one it has, else the one given) and returns its result. */
   public Connection2 wrap(ConnectionProperties context) throws Exception {
      // A connection is taken from the argument only when the statement has no properties yet. A
      // null parameter list is replaced by an empty ColumnList.
      if (this.properties == null) {
         this.setConnection(context);
      }
      return this.execute(this.parameters == null ? new ColumnList() : this.parameters);
   }

   /** Makes the cache options before validate() reads them. */
   @Override
   protected void onPrepare() throws Exception {
      // initOptions does nothing when cacheOptions already exists or properties is still null, so
      // calling it from both onPrepare and prepare builds the options at most once.
      super.onPrepare();
      this.initOptions();
   }

   /** Takes the options that the caller set (the temporary table name) into the cache options. */
   @Override
   public void initSource() throws Exception {
      super.initSource();
      // The caller's name replaces the configured or default temp table name only when it is
      // non-empty. cacheOptions must already have been built by a prepare call for the override to
      // apply.
      if (this.cacheOptions != null && !StringUtils.isNullOrEmpty(this.options.tempName)) {
         this.cacheOptions.tempTableName = this.options.tempName;
      }
   }

   public void setFilter(CacheFilter filter) {
      this.filter = filter;
   }

   public void setColumns(ColumnDefinitions<CacheColumn> columns) {
      this.columns = columns;
   }

   @Override
   public void setQuery(QueryText query) {
      super.setQuery(query);
      // Dropping the options makes the next prepare rebuild them, so options from a previous query
      // never carry over.
      this.cacheOptions = null;
   }

   @Override
   public void prepare() {
      super.prepare();
      this.initOptions();
   }

   @Override
   public void close() throws Exception {
      // Only the transfer this statement opened for itself is closed here. A connection handed in
      // through setConnection, or taken from a transaction, is left open.
      if (this.bulkTransfer instanceof DatabaseConnection) {
         ((DatabaseConnection)this.bulkTransfer).close();
      }

      this.bulkTransfer = null;
      // When a reader was opened, executeCore left the registry entry in place for the reader's
      // lifetime; it is released here.
      if (this.readerOpened) {
         this.unregisterCache(this.cacheOptions.registryKey);
      }

      super.close();
   }

   @Override
   public CommandHandle executeReader() throws Exception {
      // The flag is set before delegating. executeCore's finally block checks it and then leaves
      // the registry entry for close() to release.
      this.readerOpened = true;
      return super.executeReader();
   }

   @Override
   public void validate() throws Exception {
      super.validate();
      // requireFeature is skipped when the instance was constructed with checkFeature false.
      if (this.checkFeature) {
         this.requireFeature(128, "CACHE");
      }

      // Rules enforced: the query and its cache query must exist. A null statement is allowed only
      // for rename and transaction commands. Any statement other than SelectQuery or Node must be
      // a RawCommand. Batch and transaction sizes are checked only for SelectQuery and Node.
      if (this.query == null) {
         throw ErrorBuilder.create(ProtocolCategory.STMT, "Invalid query [{0}].", new Object[]{"<NULL>"});
      } else if (this.query.getCacheQuery() == null) {
         throw ErrorBuilder.create(ProtocolCategory.STMT, "Invalid query [{0}].", new Object[]{this.query.getText()});
      } else {
         CacheQuery cacheQuery = this.query.getCacheQuery();
         ColumnDefault statement = cacheQuery.getStatement();
         if (statement == null) {
            if (!cacheQuery.isRenameTable() && !cacheQuery.isTransactionCommand()) {
               throw ErrorBuilder.create(ProtocolCategory.STMT, "Invalid query [{0}].", new Object[]{this.query.getText()});
            }
         } else if (!(statement instanceof SelectQuery) && !(statement instanceof Node)) {
            if (!(cacheQuery.getStatement() instanceof RawCommand)) {
               throw ErrorBuilder.create(ProtocolCategory.STMT, "Unsupported cache query: {0}", new Object[]{this.getSqlWriter().write(statement)});
            }
         } else {
            // This reads cacheOptions, so prepare must have run first. A batch size of 0 fails
            // here, and 1 or more passes.
            if (this.cacheOptions.batchSize < 1) {
               throw ErrorBuilder.create(ProtocolCategory.STMT, "Invalid batch size: [{0}]", new Object[]{this.cacheOptions.batchSize});
            }

            // The transaction size is checked only in auto-commit mode, that is when no
            // transaction id is given. For example, -1 passes and -2 fails.
            if (this.cacheOptions.autoCommit && this.cacheOptions.transactionSize < -1) {
               throw ErrorBuilder.create(ProtocolCategory.STMT, "Invalid transaction size: [{0}]", new Object[]{this.cacheOptions.transactionSize});
            }
         }

      }
   }

   @Override
   public void setupConnection() throws Exception {
      CacheQuery cacheQuery = this.query.getCacheQuery();
      String transactionId = cacheQuery.getTransactionId();
      // Begin, commit and rollback open or close their own connections in executeCore, so they
      // need no setup here.
      if (!cacheQuery.isTransactionCommand()) {
         if (StringUtils.isNullOrEmpty(transactionId)) {
            // A new connection is opened only when neither a connection nor an earlier transfer
            // exists. It is kept in bulkTransfer so that getBulkTransfer and getDataAccess return
            // it and close() closes it.
            if (this.connection == null && this.bulkTransfer == null) {
               DatabaseConnection newConnection = this.properties.openConnection(true);
               this.bulkTransfer = (BulkTransfer)newConnection;
               newConnection.open();
            }
         } else {
            // A named transaction must already be open in the shared table. Its connection
            // replaces any connection set earlier, so all work runs inside that transaction.
            this.connection = this.findTransaction(transactionId);
            if (this.connection == null) {
               throw ErrorBuilder.create(ProtocolCategory.STMT, "The transaction [{0}] does not exist.", new Object[]{transactionId});
            }
         }
      }

   }

   @Override
   public Connection2 executeCore() throws Exception {
      CacheQuery cacheQuery = this.query.getCacheQuery();
      // prepareRequest returns its argument unchanged, so cacheQuery is still the query's own
      // cache query.
      cacheQuery = this.prepareRequest(cacheQuery);
      ColumnDefault statement = cacheQuery.getStatement();
      String transactionId = cacheQuery.getTransactionId();
      // registerCache returns null when cacheOptions already holds a key. In that case the finally
      // block below has nothing to unregister, and the key from the first run stays in the
      // options.
      String registryKey = this.registerCache();
      Tracer.trace("Execute Cache", new Object[]{this.query.getText()});

      Connection2 result;
      try {
         // Checks run in a fixed order: transaction commands, then rename, then Node or RawCommand
         // through executeCache, then SelectQuery through executeGetDeleted. Any other statement
         // is rejected.
         if (cacheQuery.isBeginTransaction()) {
            result = this.beginTransaction(transactionId);
            return result;
         }

         if (cacheQuery.isCommit()) {
            result = this.commitTransaction(transactionId);
            return result;
         }

         if (cacheQuery.isRollback()) {
            result = this.rollbackTransaction(transactionId);
            return result;
         }

         if (cacheQuery.isRenameTable()) {
            result = this.renameTable(cacheQuery.getTable(), cacheQuery.getNewName());
            return result;
         }

         if (statement instanceof Node || cacheQuery.getStatement() instanceof RawCommand) {
            result = this.executeCache();
            return result;
         }

         if (!(statement instanceof SelectQuery)) {
            throw ErrorBuilder.create(ProtocolCategory.STMT, "Unsupported cache query: {0}", new Object[]{this.getSqlWriter().write(cacheQuery.getStatement())});
         }

         result = this.executeGetDeleted();
      } finally {
         // The entry is released on every exit, including exceptions, unless a reader was handed
         // out; in that case close() releases it.
         if (!this.readerOpened) {
            this.unregisterCache(registryKey);
         }

      }

      return result;
   }

   @Override
   protected Connection2 afterExecute(Connection2 result) throws Exception {
      // The row count is read before super.afterExecute gets the result. It is logged only for
      // cache queries, and the listener is told about the final result.
      long rowCount = result.getRowCount();
      if (this.query.getCacheQuery() != null) {
         this.properties.log(1, LogCategory.CACHE, MessageFormatter.format("Cache: {0} rows inserted or updated.", new Object[]{rowCount}));
      }

      result = super.afterExecute(result);
      this.properties.getExecutionListener().onExecuted(this.getStatementId(), this.query, result);
      return result;
   }

   @Override
   public void cancel() throws Exception {
      if (this.logger != null) {
         this.logger.log(4, LogCategory.SQL.resolve(this.properties.getLogModules()), "Cancel SQL: '{0}'.", new Object[]{this.query.getText()});
      }

      // Without a direct connection the base class handles cancelling. With one, cancelling
      // happens only when a command is currently prepared; otherwise nothing is done.
      if (this.directConnection == null) {
         super.cancel();
      } else if (this.command != null) {
         this.cancelled = true;
         this.directConnection.cancel(this.command);
      }

   }

   private void initOptions() {
      // Options are built once, and only after properties is available. Settings merge the
      // connection's cache settings with the query's options, whose names toOptionMap lower-cases.
      // A failure is wrapped as unchecked because prepare() declares no checked exceptions.
      if (this.cacheOptions == null && this.properties != null) {
         TableDescriptor settings = null;

         try {
            settings = TableDescriptor.create(this.properties.getCacheSettings(), toOptionMap(this.query.getCacheQuery().getOptions()), (String)null);
         } catch (Exception e) {
            throw ErrorBuilder.toUnchecked(ErrorBuilder.wrap(e, ProtocolCategory.STMT));
         }

         // An empty configured temp table name falls back to this fixed default. A non-empty
         // StatementCacheOptions.tempName can still replace it in initSource.
         if (StringUtils.isNullOrEmpty(settings.tempTableName)) {
            settings.tempTableName = "example_c_temp";
         }

         CacheQuery cacheQuery = this.query.getCacheQuery();
         if (cacheQuery == null) {
            cacheQuery = new CacheQuery((String)null);
         }

         ColumnDefault statement = cacheQuery.getStatement();
         this.cacheOptions = new CacheOptions();
         // A schema-only query gets mode 1. Otherwise Node and RawCommand statements get 3,
         // SelectQuery gets 4, and anything else gets 0. executeCache treats modes 1 and below
         // specially.
         if (!cacheQuery.isSchemaOnly()) {
            if (statement instanceof Node || statement instanceof RawCommand) {
               this.cacheOptions.mode = 3;
            } else if (statement instanceof SelectQuery) {
               this.cacheOptions.mode = 4;
            } else {
               this.cacheOptions.mode = 0;
            }
         } else {
            this.cacheOptions.mode = 1;
         }

         // The schema flags are 58 only when the query does not lock the schema and alterSchema is
         // set; otherwise they are 0. Drop-existing from either the query or the settings then
         // adds bit 1, so 58 becomes 59 and 0 becomes 1.
         if (!cacheQuery.isSchemaLocked() && settings.alterSchema) {
            this.cacheOptions.schemaFlags = 58;
         } else {
            this.cacheOptions.schemaFlags = 0;
         }

         if (cacheQuery.isDropExisting() || settings.dropExisting) {
            this.cacheOptions.schemaFlags |= 1;
         }

         // Each setting adds its own bit: truncate adds 1, upsert 2, trim 4 and ignore-nulls 8.
         // For example, truncate with ignore-nulls gives 1|8 = 9.
         this.cacheOptions.dataFlags = 0;
         if (cacheQuery.isTruncate() || settings.truncate) {
            this.cacheOptions.dataFlags |= 1;
         }

         if (settings.upsert) {
            this.cacheOptions.dataFlags |= 2;
         }

         if (settings.trimValues) {
            this.cacheOptions.dataFlags |= 4;
         }

         if (settings.ignoreNulls) {
            this.cacheOptions.dataFlags |= 8;
         }

         // UTC takes precedence when both UTC and local time are set.
         if (settings.useUtc) {
            this.cacheOptions.dateTimeMode = 1;
         } else if (settings.useLocalTime) {
            this.cacheOptions.dateTimeMode = 2;
         } else {
            this.cacheOptions.dateTimeMode = 0;
         }

         this.cacheOptions.pageDescending = false;
         this.cacheOptions.batchSize = settings.batchSize;
         this.cacheOptions.transactionSize = settings.transactionSize;
         this.cacheOptions.timeout = settings.timeout;
         this.cacheOptions.registryKey = null;
         this.cacheOptions.normalizeNames = !settings.preserveNames;
         this.cacheOptions.maxNameLength = settings.maxNameLength;
         // Auto-commit is on only when the query names no transaction. validate uses this to
         // decide whether to check the transaction size.
         this.cacheOptions.autoCommit = StringUtils.isNullOrEmpty(cacheQuery.getTransactionId());
         // allowNulls gives 0; otherwise the value is 1.
         this.cacheOptions.nullHandling = settings.allowNulls ? 0 : 1;
         this.cacheOptions.checkColumn = settings.checkColumn;
         this.cacheOptions.modifiedColumn = settings.modifiedColumn;
         this.cacheOptions.cacheSchema = settings.cacheSchema;
         this.cacheOptions.enabled = true;
         this.cacheOptions.tempTableName = settings.tempTableName;
         this.cacheOptions.targetTable = settings.targetTable;
         this.cacheOptions.columnMapping = settings.columnMapping;
         this.cacheOptions.primaryKeys = settings.primaryKeys;
         this.cacheOptions.lastModified = settings.lastModified;
         this.cacheOptions.deleteMode = settings.deleteMode;
         this.cacheOptions.parallel = settings.parallel;
         this.cacheOptions.retryCount = settings.retryCount;
         this.cacheOptions.retryInterval = settings.retryInterval;
         this.cacheOptions.commitOnError = settings.commitOnError;

         try {
            // Both settings are three-valued: empty gives 0, a true value gives 1, and anything
            // else gives 2. A parse exception is ignored, leaving the field or fields not yet
            // assigned at their earlier values.
            this.cacheOptions.quoteIdentifiersMode = StringUtils.isNullOrEmpty(settings.quoteIdentifiers) ? 0 : (StringUtils.parseBoolean(settings.quoteIdentifiers, false) ? 1 : 2);
            this.cacheOptions.upperCaseMode = StringUtils.isNullOrEmpty(settings.upperCase) ? 0 : (StringUtils.parseBoolean(settings.upperCase, false) ? 1 : 2);
         } catch (Exception e) {
            ;
         }

      }
   }

   /**
    * Rewrites names in place and returns the same array. Each name is replaced by getOwner() of
    * the first column spec whose name matches it ignoring case; names with no match stay as they
    * are. For example, ["id"] with a spec named "ID" whose owner is "src" becomes ["src"].
    */
   private static String[] mapColumnNames(ColumnSpec[] columnSpecs, String[] names) {
      if (names == null) {
         return null;
      } else {
         for(int i = 0; i < names.length; ++i) {
            int index = 0;
            // Index 0 is compared before any bounds check, so columnSpecs must hold at least one
            // element whenever names is non-empty.
            while (!StringUtils.equalsIgnoreCase(names[i], columnSpecs[index].getName())) {
               ++index;
               if (index >= columnSpecs.length) {
                  break;
               }
            }

            if (index < columnSpecs.length) {
               names[i] = columnSpecs[index].getOwner();
            }
         }

         return names;
      }
   }

   // The request is built but not passed on; the query is returned unchanged.
   private CacheQuery prepareRequest(CacheQuery cacheQuery) throws Exception {
      CacheRequest request = new CacheRequest();
      request.setDriver(this.properties.getCacheDriver());
      request.setConnection(this.properties.getCacheConnection());
      request.setType(7);
      request.setQuery(new QueryText((String)null, cacheQuery, QueryKind.CACHE));
      return cacheQuery;
   }

   private Connection2 beginTransaction(String transactionId) throws Exception {
      if (StringUtils.isNullOrEmpty(transactionId)) {
         throw ErrorBuilder.create(ProtocolCategory.STMT, "Transaction Id was missing.");
      } else {
         // The existence check and the put happen under the same lock, so two statements cannot
         // open the same id twice. Ids that normalize to the same key count as the same
         // transaction. The connection is opened while the lock is held.
         synchronized(transactions) {
            String key = StringUtils.normalizeKey(transactionId);
            if (transactions.containsKey(key)) {
               throw ErrorBuilder.create(ProtocolCategory.STMT, "Transaction [{0}] is already open.", new Object[]{transactionId});
            }

            DatabaseConnection transaction = this.properties.openConnection(true);
            transaction.open();
            transaction.setAutoCommit(false);
            transactions.put(key, transaction);
         }

         if (this.logger != null) {
            this.logger.log(3, LogCategory.TRANSACTION.resolve(this.properties.getLogModules()), "The transaction '{0}' is opened.", transactionId);
         }

         // Transaction commands return an empty result with a row count of 0.
         return (new ViewExecutor(this.properties, null)).setRowCount(0).build();
      }
   }

   private Connection2 commitTransaction(String transactionId) throws Exception {
      if (StringUtils.isNullOrEmpty(transactionId)) {
         throw ErrorBuilder.create(ProtocolCategory.STMT, "Transaction Id was missing.");
      } else {
         synchronized(transactions) {
            String key = StringUtils.normalizeKey(transactionId);
            if (!transactions.containsKey(key)) {
               throw ErrorBuilder.create(ProtocolCategory.STMT, "The transaction [{0}] does not exist.", new Object[]{transactionId});
            }

            DatabaseConnection transaction = transactions.get(key);
            // The entry is removed only after commit and close succeed. If either throws, the id
            // stays registered with its connection.
            transaction.commit();
            transaction.close();
            transactions.remove(key);
         }

         if (this.logger != null) {
            this.logger.log(3, LogCategory.TRANSACTION.resolve(this.properties.getLogModules()), "The transaction '{0}' is committed.", transactionId);
         }

         return (new ViewExecutor(this.properties, null)).setRowCount(0).build();
      }
   }

   private Connection2 rollbackTransaction(String transactionId) throws Exception {
      if (StringUtils.isNullOrEmpty(transactionId)) {
         throw ErrorBuilder.create(ProtocolCategory.STMT, "Transaction Id was missing.");
      } else {
         synchronized(transactions) {
            String key = StringUtils.normalizeKey(transactionId);
            if (!transactions.containsKey(key)) {
               throw ErrorBuilder.create(ProtocolCategory.STMT, "The transaction [{0}] does not exist.", new Object[]{transactionId});
            }

            DatabaseConnection transaction = transactions.get(key);
            // As with commit, a rollback or close that throws leaves the entry in the shared
            // table.
            transaction.rollback();
            transaction.close();
            transactions.remove(key);
         }

         if (this.logger != null) {
            this.logger.log(3, LogCategory.TRANSACTION.resolve(this.properties.getLogModules()), "The transaction '{0}' is rollbacked.", transactionId);
         }

         return (new ViewExecutor(this.properties, null)).setRowCount(0).build();
      }
   }

   private Connection2 renameTable(TableName table, String newName) throws Exception {
      // The statement needs a source table with a name and a non-empty new name. The new name is
      // parsed as a TableName before becoming an identifier, so a qualified name is accepted.
      if (table != null && !StringUtils.isNullOrEmpty(table.getTableName()) && !StringUtils.isNullOrEmpty(newName)) {
         RenameTableCommand renameCommand = new RenameTableCommand(TableName.parse(newName).toIdentifier());
         RenameRequest request = new RenameRequest(null);
         request.setCommand(renameCommand);
         request.setTable(table);
         Query sqlQuery = Query.create();
         sqlQuery.append(request);
         ConnectionContext context = new ConnectionContext(QueryText.parse(sqlQuery.toSql()), 1, null, null);
         if (this.logger != null) {
            this.logger.log(4, LogCategory.SQL.resolve(this.properties.getLogModules()), "Executing SQL: '{0}'.", new Object[]{context.getQuery().getText()});
         }

         try {
            // The prepared command is kept in the field like other executions. Failures are logged
            // under the transaction category and rethrown unchanged.
            this.command = this.getDataAccess().prepare(context);
            Connection2 result = this.getDataAccess().executeQuery(this.command, new ColumnList(), 0);
            if (this.logger != null) {
               this.logger.log(3, LogCategory.SQL.resolve(this.properties.getLogModules()), "Executed SQL: '{0}'.", new Object[]{context.getQuery().getText()});
            }

            return result;
         } catch (Exception e) {
            if (this.logger != null) {
               this.logger.log(1, LogCategory.TRANSACTION.resolve(this.properties.getLogModules()), "Error: " + StringUtils.getMessage(e));
            }

            throw e;
         }
      } else {
         throw ErrorBuilder.create(ProtocolCategory.STMT, "Cannot rename table without original name and new name");
      }
   }

   private Connection2 executeSql(String sql, ColumnList queryParameters, int queryBehavior, boolean passThrough) throws Exception {
      // Without a direct connection, a separate Statement is built on the same properties.
      // Pass-through text goes unparsed to a PassThroughStatement; otherwise the factory parses
      // it, and a CachedViewQuery is forced to cache mode 1.
      if (this.directConnection == null) {
         Statement statement;
         if (passThrough) {
            statement = new PassThroughStatement();
            statement.setProperties(this.properties);
            statement.setQuery(new QueryText(sql, (ColumnDefault)null, QueryKind.UNPARSED));
            statement.setCommandType(1);
            statement.prepare();
         } else {
            statement = new StatementFactory().createStatement(this.properties, 1, sql);
            if (statement instanceof CachedViewQuery) {
               ((CachedViewQuery)statement).setCacheMode(1);
            }
         }

         // The cache timeout and the caller's behavior apply on both paths.
         statement.setTimeout(this.cacheOptions.timeout);
         statement.setBehavior(queryBehavior);
         return statement.executeQuery(queryParameters);
      } else {
         ConnectionContext context;
         if (passThrough) {
            context = new ConnectionContext(new QueryText(sql, (ColumnDefault)null, QueryKind.UNPARSED), 1);
            // On the direct path the command is kept in this.command, which cancel() uses to
            // cancel it on the direct connection.
            this.command = this.directConnection.prepare(context);
         } else {
            context = new ConnectionContext(QueryText.parse(sql), 1);
            this.command = this.directConnection.prepare(context);
         }

         this.command.setTimeout(this.cacheOptions.timeout);
         return this.directConnection.executeQuery(this.command, queryParameters, queryBehavior);
      }
   }

   private Connection2 executeCache() throws Exception {
      long startTime = System.currentTimeMillis();
      BulkTransfer transfer = this.getBulkTransfer();
      CacheQuery cacheQuery = this.query.getCacheQuery();
      int queryBehavior = this.behavior;
      CachedTable cachedTable = null;
      boolean passThrough = false;
      ColumnDefault statement = cacheQuery.getStatement();
      // A query starts out treated as complex. Only a MultiTableNode with exactly one table that
      // is not a SubqueryNode counts as simple, and only then is the cached table handed to the
      // wrapper.
      boolean complexQuery = true;
      TableName table = statement.getTable();
      String tableKey = table == null ? null : StringUtils.normalizeName(table.getQualifiedName());
      String sql;
      if (statement instanceof Node) {
         // For modes 1 and below, behavior 2 replaces the caller's behavior for this execution.
         if (this.cacheOptions.mode <= 1) {
            queryBehavior = 2;
         }

         if (statement instanceof MultiTableNode && ((MultiTableNode)statement).getTables().size() == 1 && !(statement instanceof SubqueryNode)) {
            complexQuery = false;
         }

         // Column metadata comes from the direct connection when there is one, otherwise from the
         // properties. It is fetched only the first time this instance sees the table.
         if (!this.cachedTables.containsKey(tableKey)) {
            if (this.directConnection == null) {
               this.cachedTables.put(tableKey, new CachedTable(this.properties.getColumns(table.getCatalog(), table.getSchema(), table.getTableName())));
            } else {
               this.cachedTables.put(tableKey, new CachedTable(this.directConnection.getColumns(table.getCatalog(), table.getSchema(), table.getTableName(), (String)null)));
            }
         }

         if (!complexQuery) {
            cachedTable = this.cachedTables.get(tableKey);
         }

         Query sqlQuery = Query.create();
         sqlQuery.setDialect(this.properties.getDialect());
         sqlQuery.append(statement);
         sql = sqlQuery.toSql();
      } else {
         // Raw SQL is sent as written, through the pass-through path.
         sql = ((RawCommand)statement).getSql();
         passThrough = true;
      }

      Connection2 result = this.executeSql(sql, this.parameters, queryBehavior, passThrough);
      long fetchedTime = System.currentTimeMillis();
      if (this.logger != null) {
         this.logger.log(2, LogCategory.CACHE.resolve(this.properties.getLogModules()), "Retrieving the live ResultSet is finished. Elapsed time: {0}ms", new Object[]{fetchedTime - startTime});
      }

      LiveResultSet liveResultSet = new LiveResultSet(result);
      CachedTable wrappedTable = cachedTable;
      // When the table is being recreated after a schema change, the wrapper gets no cached table
      // even for a simple query.
      if (this.cacheOptions.recreateTable && this.cacheOptions.schemaChanged) {
         wrappedTable = null;
      }

      // Wrapping order matters: live rows, then column wrapper, filter, paging or soft delete,
      // cached-table tracking, row limit, and finally CacheResultSet. The transfer consumes the
      // outermost layer.
      result = new ResultSetWrapper(liveResultSet, wrappedTable, this.columns, this.cacheOptions, complexQuery);
      CacheFilter cacheFilter = this.createFilter(transfer);
      if (cacheFilter != null) {
         QueryText selectText = new QueryText(sql, statement, QueryKind.SELECT);
         result = new FilteredResultSet(cacheFilter, selectText, result);
         // Key column names are rewritten against the filtered result's columns, through
         // mapColumnNames, only when a filter applies.
         this.cacheOptions.keyColumns = mapColumnNames(result.getColumns(), this.cacheOptions.keyColumns);
      }

      // Paging and soft delete do not combine; when paging is enabled the delete mode is not
      // consulted.
      if (this.cacheOptions.pagingEnabled) {
         result = new PagedResultSet(result, this.cacheOptions.pageSize, this.cacheOptions.pageColumn, this.cacheOptions.pageDescending, true, this.cacheOptions.pageOffset);
      } else if (StringUtils.equalsIgnoreCase(this.cacheOptions.deleteMode, "SoftDelete")) {
         result = new SoftDeleteResultSet(result);
      }

      long transformedTime = System.currentTimeMillis();
      if (this.logger != null) {
         this.logger.log(2, LogCategory.CACHE.resolve(this.properties.getLogModules()), "Transforming ResultSet is finished. Elapsed time: {0}ms", new Object[]{transformedTime - fetchedTime});
      }

      if (tableKey != null && this.cachedTables.get(tableKey) != null) {
         result = new CachedTableResultSet(result, this.cachedTables.get(tableKey), this.cacheOptions.keyColumns, this.logger);
      }

      try {
         // A maxRows of zero or below means no limit is applied.
         if (this.properties.maxRows > 0) {
            result = new LimitedResultSet(result, this.properties.maxRows);
         }

         result = new CacheResultSet(result, this.cacheOptions);
         DeletedRowsResult transferResult = transfer.transfer(result, cacheQuery.getTable(), this.cacheOptions);
         // The summary is a single row carrying the transfer's affected rows and error, plus the
         // latest time tracked by CacheResultSet.
         Connection2 summary = buildResult(transferResult, this.properties, ((CacheResultSet)result).getMaxTime(), (String)null);
         return summary;
      } catch (Exception e) {
         if (this.logger != null) {
            this.logger.log(0, LogCategory.CACHE.resolve(this.properties.getLogModules()), "Cache failed: " + StringUtils.getMessage(e));
         }

         throw e;
      } finally {
         // Errors while closing are ignored so they do not replace the returned summary or the
         // exception being rethrown. The elapsed time is logged on both success and failure.
         try {
            if (result != null) {
               result.close();
            }
         } catch (Exception e) {
            ;
         }

         long finishedTime = System.currentTimeMillis();
         if (this.logger != null) {
            this.logger.log(2, LogCategory.CACHE.resolve(this.properties.getLogModules()), "Caching is finished. Elapsed time: {0}ms", new Object[]{finishedTime - startTime});
         }

      }
   }

   /**
    * Any failure while reading the destination table's columns, or an empty column list, is
    * treated as a missing table. That case returns a summary built from an empty DeletedRowsResult
    * and runs no query.
    */
   public Connection2 executeGetDeleted() throws Exception {
      CacheQuery cacheQuery = this.query.getCacheQuery();
      ColumnSpec[] tableColumns = null;

      try {
         TableName table = cacheQuery.getTable();
         tableColumns = this.getDataAccess().getColumns(table.getCatalog(), table.getSchema(), table.getTableName(), (String)null);
      } catch (Exception e) {
         tableColumns = null;
      }

      if (tableColumns != null && tableColumns.length != 0) {
         BulkTransfer transfer = this.getBulkTransfer();
         SelectQuery selectQuery = (SelectQuery)cacheQuery.getStatement();
         Query sqlQuery = Query.create();
         sqlQuery.setDialect(this.properties.getDialect());
         sqlQuery.append(selectQuery);
         Connection2 result = this.executeSql(sqlQuery.toSql(), this.parameters, this.behavior, false);

         try {
            result = new CacheResultSet(result, this.cacheOptions);
            int transferFlags = this.cacheOptions.transferFlags;
            // The lowest flag bit is flipped for this transfer only.
            this.cacheOptions.transferFlags ^= 1;
            DeletedRowsResult transferResult;
            try {
               transferResult = transfer.transfer(result, cacheQuery.getTable(), this.cacheOptions);
            } finally {
               // The saved flags are restored even when the transfer throws, so the flipped bit
               // never leaks into later uses of the same options. For example, flags 4 become 5
               // during the transfer and 4 again afterwards.
               this.cacheOptions.transferFlags = transferFlags;
            }
            Connection2 summary = buildResult(transferResult, this.properties, ((CacheResultSet)result).getMaxTime(), (String)null);
            return summary;
         } catch (Exception e) {
            if (this.logger != null) {
               this.logger.log(0, LogCategory.CACHE.resolve(this.properties.getLogModules()), "Delete from Cache failed: " + StringUtils.getMessage(e));
            }

            throw e;
         } finally {
            try {
               if (result != null) {
                  result.close();
               }
            } catch (Exception e) {
               ;
            }

         }
      } else {
         if (this.logger != null) {
            this.logger.log(2, LogCategory.CACHE.resolve(this.properties.getLogModules()), "Skipping GetDeleted: The Destination table does not exist.");
         }

         return buildResult(new DeletedRowsResult(), this.properties, (Object)null, (String)null);
      }
   }

   private String registerCache() {
      // Registration happens at most once per cacheOptions, because the key is stored there. Later
      // runs get null back and therefore unregister nothing in executeCore.
      if (StringUtils.isNullOrEmpty(this.cacheOptions.registryKey)) {
         String key = CacheRegistry.register(this, TimestampValue.now());
         CacheRegistry.setActive(key, true);
         this.cacheOptions.registryKey = key;
         return key;
      } else {
         return null;
      }
   }

   private void unregisterCache(String key) {
      if (!StringUtils.isNullOrEmpty(key)) {
         CacheRegistry.unregister(key);
      }

   }

   private BulkTransfer getBulkTransfer() throws Exception {
      // A given connection takes precedence and must implement BulkTransfer. Otherwise the
      // transfer opened by setupConnection is used, and the absence of both is an error.
      if (this.connection != null) {
         if (this.connection instanceof BulkTransfer) {
            return (BulkTransfer)this.connection;
         } else {
            throw ErrorBuilder.create(ProtocolCategory.STMT, "Unable to cast the DataContext to IBulkTransfer");
         }
      } else if (this.bulkTransfer == null) {
         throw ErrorBuilder.create(ProtocolCategory.STMT, "Unable to cast the DataContext to IBulkTransfer");
      } else {
         return this.bulkTransfer;
      }
   }

   private DatabaseConnection getDataAccess() throws Exception {
      // The data access is the given connection, or else the opened transfer when it is also a
      // DatabaseConnection.
      if (this.connection != null) {
         return this.connection;
      } else if (!(this.bulkTransfer instanceof DatabaseConnection)) {
         throw ErrorBuilder.create(ProtocolCategory.STMT, "Unable to cast the Transfer to IDataAccess");
      } else {
         return (DatabaseConnection)this.bulkTransfer;
      }
   }

   private DatabaseConnection findTransaction(String transactionId) {
      DatabaseConnection transaction;
      // Returns null both for an empty id and for an id with no open transaction. setupConnection
      // turns that null into an error.
      if (!StringUtils.isNullOrEmpty(transactionId)) {
         String key = StringUtils.normalizeKey(transactionId);
         synchronized(transactions) {
            if (!transactions.containsKey(key)) {
               return null;
            }

            transaction = transactions.get(key);
         }

         return transaction;
      } else {
         return null;
      }
   }

   private CacheFilter createFilter(BulkTransfer transfer) {
      // With neither a name limit nor a normalizing transfer, the caller's filter is returned as
      // is, which may be null. Otherwise a builder is added, combined with the caller's filter and
      // the transfer's own filter.
      Object result = this.filter;
      boolean limitNames = this.cacheOptions.maxNameLength > 0 || this.cacheOptions.normalizeNames;
      boolean normalizing = transfer instanceof NormalizingTransfer;
      if (limitNames || normalizing) {
         CacheFilterBuilder builder = new CacheFilterBuilder();
         if (limitNames) {
            builder.setMaxNameLength(this.cacheOptions.maxNameLength);
            builder.setNormalizeNames(this.cacheOptions.normalizeNames);
         }

         if (normalizing) {
            String pattern = null;
            // The identifier pattern is read from the first column of the first row only. Any
            // failure is logged and the builder simply gets no pattern.
            ConnectionContext context = new ConnectionContext(QueryText.parse("SELECT [VALUE] FROM [SYS_SQLINFO] WHERE [NAME] = 'IDENTIFIER_PATTERN'"), 1, null, null);
            CommandHandle handle = null;
            Connection2 reader = null;

            try {
               handle = ((NormalizingTransfer)transfer).prepare(context);
               reader = ((NormalizingTransfer)transfer).executeQuery(handle, (ColumnList)null, 0);
               if (reader.next()) {
                  pattern = (String)reader.getValue(0, 12);
               }
            } catch (Exception e) {
               if (this.logger != null) {
                  this.logger.log(3, LogCategory.CACHE.resolve(this.properties.getLogModules()), " Unable to get the identifier pattern to normalize the column name, error: {0}", new Object[]{StringUtils.getMessage(e)});
               }
            } finally {
               // The reader and the handle are closed separately, each with its own errors
               // ignored, so a failure closing one still lets the other be closed.
               try {
                  if (reader != null) {
                     reader.close();
                  }
               } catch (Exception e) {
                  ;
               }

               try {
                  if (handle != null) {
                     handle.close();
                  }
               } catch (Exception e) {
                  ;
               }

            }

            if (!StringUtils.isNullOrEmpty(pattern)) {
               builder.setIdentifierPattern(pattern);
            }
         }

         // The caller's filter comes first in the composite, then the builder, then any filter of
         // the transfer's own.
         result = result == null ? builder : new CompositeFilter((CacheFilter)result, builder);
         if (((FilteredTransfer)transfer).getFilter() != null) {
            result = new CompositeFilter((CacheFilter)result, ((FilteredTransfer)transfer).getFilter());
         }
      }

      return (CacheFilter)result;
   }

   private static Connection2 buildResult(DeletedRowsResult transferResult, ConnectionProperties connectionProperties, Object maxTime, String lastPrimaryKey) throws Exception {
      // Row values follow the column order below. Every caller shown passes null for the last
      // primary key. When an error is present, the code is an empty string and the message is the
      // error's message; otherwise both are null.
      Vector row = new Vector();
      row.add(maxTime);
      row.add(transferResult.affectedRows);
      row.add(lastPrimaryKey);
      if (transferResult.error != null) {
         row.add("");
         row.add(StringUtils.getMessage(transferResult.error));
      } else {
         row.add((Object)null);
         row.add((Object)null);
      }

      int index = 0;
      // The post-incremented index numbers the five columns 0 to 4, matching the positions in
      // which values were added to the row.
      ColumnSpec[] resultColumns = new ColumnSpec[]{createColumn(index++, "LAST_RECORD_MAX_TIME", 93, 0), createColumn(index++, "AFFECTED_ROWS", 4, 0), createColumn(index++, "LAST_PRIMARY_KEY", 12, 2000), createColumn(index++, "LAST_ERROR_CODE", 12, 50), createColumn(index++, "LAST_ERROR_MESSAGE", 12, 2000)};
      Vector rows = new Vector();
      rows.add(row);
      ResultSetBuilder builder = new ResultSetBuilder(connectionProperties, resultColumns, rows);
      // The affected-row count is also set on the builder itself, besides appearing in the
      // AFFECTED_ROWS column, which is what afterExecute reads through getRowCount.
      builder.setAffectedRows(transferResult.affectedRows);
      builder.initialize();
      return builder;
   }

   private static SchemaColumnInfo createColumn(int index, String name, int type, int maxLength) {
      return new SchemaColumnInfo(index, "", "", "", "", name, name, type, 0, maxLength, 0, 0, false, false, false, true, true, false, false, (String)null, (String)null, (String)null);
   }

   private static Hashtable<String, String> toOptionMap(ColumnDefinitions<CacheOption> options) {
      // Null or empty options give null, which TableDescriptor.create then receives. Names are
      // lower-cased, so with duplicate names the later option overwrites the earlier one, and a
      // literal with no string value becomes "".
      if (options == null || options.size() <= 0) {
         return null;
      } else {
         Hashtable optionMap = new Hashtable();
         for (CacheOption option : options) {
            optionMap.put(option.getName().toLowerCase(), option.getValue().getLiteral().asString(""));
         }

         return optionMap;
      }
   }
}
