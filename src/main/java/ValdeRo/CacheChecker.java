/*
 * Compares the rows of a cached table with the rows of its data source and, in repair mode, writes
 * the differences back. checkCache drives the flow. It reads the table's column info and picks key
 * columns and an optional sync (timestamp) column. It then builds one select per side and loads
 * each side into a hashtable keyed by its key values. compareRecords sorts the source rows into
 * the inserts and updates lists and the cache-only rows into deletes. updateRecords and
 * insertRecords then run one keyed statement per listed record. The three lists and useTimestamps
 * are instance state shared between these steps.
 */
package ValdeRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CacheChecker {

    /**
     * Key values and timestamp of a single record.
     */
    class CacheRecord {
        /**
         * Key column values as text, in select order and without the sync column; logRecord and
         * the repair methods index it in parallel with the key column list.
         */
        public String[] values = null;
        /**
         * Starts as a zero timestamp, so a row read without a sync column still has a non-null
         * timestamp; fetchCacheRecords replaces it only when the last column yields a timestamp.
         */
        public TimestampValue timestamp = new TimestampValue(0L);
    }

    /**
     * Database connection properties.
     */
    private ConnectionProperties database = null;

    /**
     * <b>true</b> if the checked table uses timestamps.
     */
    private boolean useTimestamps;

    /**
     * A collection of all missing records identified in the cache.
     */
    private ArrayList<CacheRecord> inserts = new ArrayList<CacheRecord>();

    /**
     * A collection of all cache records that could not be found in the data source.
     */
    private ArrayList<CacheRecord> deletes = new ArrayList<CacheRecord>();

    /**
     * A collection of all outdated records identified in the cache.
     */
    private ArrayList<CacheRecord> updates = new ArrayList<CacheRecord>();


    /**
     * These properties supply the dialect, logger, settings and cache-side connection used by
     * every later step.
     */
    public CacheChecker(ConnectionProperties database){
        this.database = database;
    }

    /**
     * Checks the cache of a table against the data source that the settings of a session
     * describe: a connection of its own is opened with those settings (and closed after), or
     * the connection's data source is used when the session gives none.
     *
     * @param table the table whose cache is checked
     * @param sourceProperties the settings of the data source, by property name, or null
     */
    public Connection2 open(TableName table, Hashtable<String, String> sourceProperties) throws Exception {
        CheckCacheStatement stmt = new CheckCacheStatement(database.getDialect(), table);
        // With no source settings, the cache's own connection also serves as the source, and it is
        // not closed here.
        if (sourceProperties == null || sourceProperties.isEmpty())
            return checkCache(database.getConnection(false), stmt);

        // A separate connection is opened from the given settings; the finally block closes it
        // even when checkCache throws.
        Connection3 source = new ConnectionProperties(sourceProperties).connect(true);
        try {
            return checkCache(source, stmt);
        } finally {
            source.close();
        }
    }

    /**
     * Returns the result of a ViewExecutor whose count is the number of differences that the
     * repair flags allow to be fixed.
     */
    public Connection2 checkCache(Connection3 source_connection, CheckCacheStatement check_cache_stmt) throws Exception {

        TableName table = check_cache_stmt.GetTarget();

        // Must be set before the fetches, because fetchCacheRecords uses it to bind window bounds
        // either as SQL timestamps or as TimestampValue objects.
        TableDescriptor descriptor = TableDescriptor.find(database.getMetadataSettings(), null, null);
        useTimestamps = descriptor.timestamps;

        // All key, sync and identity column lookups below work on this one array of column info
        // for the target table.
        ColumnInfo[] ac = ConfigParser.parse((DatabaseConnection)database, table.getCatalog(), table.getSchema(), table.getName());
        ColumnDefinitions<Node> compareColumns = getKeyColumns(ac);

        // Rows are matched by key, so a table with no primary-key column cannot be compared; the
        // table name fills both placeholders.
        if(compareColumns == null || compareColumns.size() == 0)
            throw LicenseExceptions.create("",
                "The \"{0}\" table does not support CHECKCACHE statement, because \"{1}\" does not have a primary key.", new Object[] { table.getName(), table.getName() });

        // Null when no configured sync key names a column of the table; fetching and comparing
        // then ignore timestamps and check only presence.
        String syncColumn = findMatchingKey(ac, table);
        ColumnInfo IDColumn = findIdentityColumn(ac);

        ColumnDefinitions<Node> source_key_columns = compareColumns;
        ColumnDefinitions<Node> cache_key_columns = compareColumns;

        // With this setting and a primary key that has remarks, the cache side is matched on that
        // column and the source side on the second part of its remarks split on '.', e.g. remarks
        // "Orders.OrderId" give the source key OrderId.
        if(database.isSet(ConfigKey.CheckCacheUseParentId) && IDColumn != null){
            /* If the user specified to use the parent id column for comparison... */
            cache_key_columns = new ColumnDefinitions<Node>();
            cache_key_columns.add(new ReferenceNode(IDColumn.getName()));

            String parentColumn = StringUtils.split(IDColumn.getRemarks(), true, ".")[1];
            source_key_columns = new ColumnDefinitions<Node>();
            source_key_columns.add(new ReferenceNode(parentColumn));
        }

        // Both queries select the key columns followed by the sync column, so fetchCacheRecords
        // can read the timestamp from the last position.
        ColumnDefault sourceQuery = buildSourceQuery(check_cache_stmt, source_key_columns, syncColumn);
        ColumnDefault cacheQuery = buildCacheQuery(check_cache_stmt, cache_key_columns, syncColumn);

        // Both fixes need repair mode. The skip-modified option turns off both adding missing
        // records and updating outdated ones. The skip-deleted option turns off handling
        // cache-only rows.
        boolean update_outdated = check_cache_stmt.isRepair() && !check_cache_stmt.isSkipModified();
        boolean delete_invalid = check_cache_stmt.isRepair() && !check_cache_stmt.isSkipDeleted();

        // The same start and end bounds apply to both reads, so both sides cover the same
        // timestamp window.
        Hashtable<String, CacheRecord> cacheRecords = fetchCacheRecords(
            database.getConnection(false), cacheQuery, syncColumn, check_cache_stmt.getStart(), check_cache_stmt.getEnd()
        );

        Hashtable<String, CacheRecord> sourceRecords = fetchCacheRecords(
            source_connection, sourceQuery, syncColumn, check_cache_stmt.getStart(), check_cache_stmt.getEnd()
        );

        // compareRecords removes matched keys from cacheRecords, so that map holds only cache-only
        // rows afterwards.
        int updateCount = compareRecords(cacheRecords, sourceRecords, source_key_columns, syncColumn, update_outdated, delete_invalid);

        // Missing and outdated records both go through updateRecords, with their values bound to
        // the cache key columns.
        if(update_outdated) {
            updateRecords(check_cache_stmt.getTable(), table, cache_key_columns, inserts);
            updateRecords(check_cache_stmt.getTable(), table, cache_key_columns, updates);
        }

        // Cache-only rows go through insertRecords, which falls back to a second keyed statement
        // when the first changes nothing.
        if(delete_invalid)
            insertRecords(check_cache_stmt.getTable(), table, cache_key_columns, deletes);

        // Logged only when all three lists are empty, that is, no row was missing on either side
        // and no timestamp differed.
        if(inserts.size() == 0 && updates.size() == 0 && deletes.size() == 0)
            database.getLogger().log(1, LogCategory.CACHE_CHECK, "No inconsistencies found. Database is in-sync.");

        database.getLogger().log(1, LogCategory.CACHE_CHECK, "CheckCache complete.");

        // The count comes from compareRecords, not from the number of rows the repair statements
        // reported.
        return new ViewExecutor(database, null).setCount(updateCount).execute();
    }

    /**
     * Runs stmt, optionally limited to a timestamp window on column, and returns its rows in a
     * hashtable keyed by their key values.
     */
    private Hashtable<String, CacheRecord> fetchCacheRecords(Connection3 connection, ColumnDefault stmt, String column, Expression start, Expression end) throws Exception {

        boolean use_sync_column = !StringUtils.isEmpty(column);

        ColumnList parameter_list = new ColumnList();
        BetweenPredicate left = null;
        BetweenPredicate right = null;
        AbstractStatement condition = null;

        if(use_sync_column){

            // A null bound yields null. Start only gives column >= @1, end only gives column <=
            // @1, and both give column >= @1 AND column <= @2.
            TimestampValue ts_start = evaluateValue(start);
            TimestampValue ts_end = evaluateValue(end);

            if(ts_start != null) {

                left = new BetweenPredicate(
                    new ReferenceNode(column), ComparisonOperator.BIGGER_EQUAL, new TypedLiteral("@1"));
                // Parameter "1" always holds the first bound that is present, so an end-only
                // window also binds to "1".
                parameter_list.add(new ColumnEntry("1", Types.TIMESTAMP, useTimestamps ? ts_start.toTimestamp(): ts_start));

                if(ts_end != null){
                    right = new BetweenPredicate(
                        new ReferenceNode(column), ComparisonOperator.SMALLER_EQUAL, new TypedLiteral("@2"));
                    parameter_list.add(new ColumnEntry("2", Types.TIMESTAMP, useTimestamps ? ts_end.toTimestamp() : ts_end));
                    condition = new BinaryPredicate(left, LogicalOperator.And, right);
                }
                else
                    condition = left;
            }
            else if(ts_end != null){

                right = new BetweenPredicate(
                    new ReferenceNode(column), ComparisonOperator.SMALLER_EQUAL, new TypedLiteral("@1"));
                parameter_list.add(new ColumnEntry("1", Types.TIMESTAMP, useTimestamps ? ts_end.toTimestamp() : ts_end));
                condition = right;
            }

            // The window is ANDed with any condition the statement already carries, such as one
            // from an against-point source; stmt is changed in place.
            if(condition != null){
                if(stmt.getCondition() == null)
                    stmt.setCondition(condition);
                else
                    stmt.setCondition(new BinaryPredicate(stmt.getCondition(), LogicalOperator.And, condition));
            }
        }

        Query q = Query.forDialect(database.getDialect());
        q.addNode(stmt);

        QueryText sql = QueryText.of(q.toSql());

        DatabaseConnection2 dc = null;
        Connection2 rdr = null;

        try {
            // The reader and connection are closed in finally even if reading a row fails.
            dc = connection.openConnection(new ConnectionContext(sql, 1));
            rdr = connection.executeQuery(dc, parameter_list, 0);

            Hashtable<String, CacheRecord> store = new Hashtable<String, CacheRecord>();
            int nColumns = rdr.getColumnCount();

            while(rdr.next()){

                String key_pattern = new String();
                CacheRecord record = new CacheRecord();

                // The sync column is the last one selected, so it takes no slot in values.
                record.values = use_sync_column ? new String[nColumns - 1] : new String[nColumns];

                for(int i = 0; i < nColumns; i++){

                    // Only a java.sql.Timestamp or a TimestampValue replaces the zero default; any
                    // other value, including null, leaves it unchanged.
                    if(use_sync_column && i == nColumns - 1) {

                        Object o = rdr.getObject(i, Types.TIMESTAMP);

                        if(o instanceof java.sql.Timestamp)
                            record.timestamp = new TimestampValue((java.sql.Timestamp)o);
                        else if (o instanceof TimestampValue)
                            record.timestamp = (TimestampValue) o;
                    }
                    else {
                        // Every key column is read as VARCHAR and cast to String.
                        record.values[i] = (String) rdr.getObject(i, Types.VARCHAR);
                        // Each value is prefixed with its length, so values cannot run together:
                        // ("a:b","c") gives "3:a:b1:c" and ("a","b:c") gives "1:a3:b:c". A null
                        // gives "-1:null", which differs from the text "null" ("4:null").
                        key_pattern += (record.values[i] == null ? -1 : record.values[i].length()) + ":" + record.values[i];
                    }
                }
                // If two rows give the same key, the later one replaces the earlier one.
                store.put(key_pattern, record);
            }
            return store;
        } finally {
            if(rdr != null)
                rdr.close();
            if(dc != null)
                dc.close();
        }
    }

    private ColumnDefault buildSourceQuery(CheckCacheStatement stmt, ColumnDefinitions<Node> key_columns, String sync_column) {

        ColumnDefault source = null;
        // A present against-point source replaces the plain select from the target table as the
        // source query.
        if(stmt.getAgainstPoint() != null && stmt.getAgainstPoint().isPresent()){
            source = stmt.getAgainstPoint().getSource();
        }
        else {
            source = new QueryNode(null);
            source.setTable(stmt.GetTarget());
        }

        ColumnDefinitions<Node> columns = (ColumnDefinitions<Node>)key_columns.clone();
        // The sync column is appended last, where fetchCacheRecords expects it.
        if(!StringUtils.isEmpty(sync_column)) {
            columns.add(new ReferenceNode(sync_column));
        }
        source.setColumns(columns);

        return source;
    }

    private ColumnDefault buildCacheQuery(CheckCacheStatement stmt, ColumnDefinitions<Node> key_columns, String sync_column) {

        ColumnDefault source = new QueryNode(null);
        // The cache side always reads stmt.getTable(), while the source side falls back to
        // GetTarget().
        source.setTable(stmt.getTable());

        ColumnDefinitions<Node> columns = (ColumnDefinitions<Node>)key_columns.clone();
        if(!StringUtils.isEmpty(sync_column)) {
            columns.add(new ReferenceNode(sync_column));
        }
        source.setColumns(columns);

        return source;
    }

    /**
     * Collects the primary-key columns in column order; the list is empty when none are marked.
     */
    private ColumnDefinitions<Node> getKeyColumns(ColumnInfo[] ac) {

        ColumnDefinitions<Node> onCond = new ColumnDefinitions<Node>();

        for(ColumnInfo ci : ac) {

            String name = ci.getName();

            if (ci.isPrimaryKey())
                onCond.add(new ReferenceNode(name));
        }

        return onCond;
    }

    /**
     * Returns the first primary-key column with non-empty remarks, or null if there is none.
     */
    private ColumnInfo findIdentityColumn(ColumnInfo[] ac) {

        for(ColumnInfo ci : ac){
            if(ci.isPrimaryKey())
                if(!StringUtils.isEmpty(ci.getRemarks())) {
                    return ci;
                }
        }

        return null;
    }

    /**
     * Goes through the configured sync keys in order and returns the first one that equals a
     * column name, or null if none does.
     */
    private String findMatchingKey(ColumnInfo[] ac, TableName table) throws SqlException {

        String syncColumn = null;
        String[] syncKeys = ConfigParser.parse(database, table, database.getLogger());

        if(syncKeys != null)
            for(String syncKey : syncKeys) {

                for(ColumnInfo ci: ac) {
                    if(StringUtils.isEqual(syncKey, ci.getName())) {
                        syncColumn = syncKey;
                        // Ends the column scan for this key; the check below then ends the scan
                        // over keys.
                        break;
                    }
                }

                if(!StringUtils.isEmpty(syncColumn))
                    break;
            }

        return syncColumn;
    }

    /**
     * Walks every source key against the cache map, queues differences in the instance lists and
     * returns the number of differences the flags allow to be fixed.
     */
    private int compareRecords(Hashtable<String, CacheRecord> cacheRecords,
                               Hashtable<String, CacheRecord> sourceRecords,
                               ColumnDefinitions<Node> key_columns,
                               String sync_column,
                               boolean update_outdated, boolean delete_invalid) throws Exception {

        Enumeration<String> sourceKeys = sourceRecords.keys();
        boolean use_sync_column = !StringUtils.isEmpty(sync_column);
        int updateCount = 0;

        while(sourceKeys.hasMoreElements()){

            String key = sourceKeys.nextElement();
            CacheRecord sr = sourceRecords.get(key);

            if(cacheRecords.containsKey(key)){

                if(use_sync_column) {

                    CacheRecord cr = cacheRecords.get(key);
                    // A record counts as outdated when either timestamp is missing or the two do
                    // not match. The source record is queued even when updating is off, but it is
                    // counted only when updating is on.
                    if(cr.timestamp == null || sr.timestamp == null || cr.timestamp.matches(sr.timestamp) == false) {
                        updates.add(sr);

                        logRecord("Record from source with [{0}] = '{1}' is out of date in the cache.", key_columns, sr, 2);
                        if(update_outdated == false)
                            logRecord("Skip update record from source with [{0}] = '{1}' in the cache.", key_columns, sr, 2);
                        else
                            ++updateCount;
                    }
                }

                // Removing matched keys leaves only cache-only rows for the delete pass below.
                cacheRecords.remove(key);
            }
            else {

                logRecord("Record from source with [{0}] = '{1}' could not be found in the cache.", key_columns, sr, 2);
                // A missing record is queued and counted only when update_outdated is set;
                // otherwise it is only logged.
                if(update_outdated == false)
                    logRecord("Skip insert record from source with [{0}] = '{1}' in the cache.", key_columns, sr, 2);
                else {
                    inserts.add(sr);
                    ++updateCount;
                }
            }
        }

        // Every remaining cache row is queued in deletes but counted only when delete_invalid is
        // set.
        if(cacheRecords.size() > 0) {

            Enumeration<String> cacheKeys = cacheRecords.keys();

            while(cacheKeys.hasMoreElements()){

                String key = cacheKeys.nextElement();
                CacheRecord cr = cacheRecords.get(key);

                deletes.add(cr);
                logRecord("Record from cache with [{0}] = '{1}' could not be found in the data source.", key_columns, cr, 2);
                if(delete_invalid == false)
                    logRecord("Skip delete record from cache with [{0}] = '{1}' in the cache.", key_columns, cr, 2);
                else
                    ++updateCount;
            }
        }

        return updateCount;
    }


    private String buildJoinSql(TableName dest, TableName source, ColumnDefinitions<Node> key_columns) throws Exception {

        String syncSql = "";

        QueryNode ts = new QueryNode(null);
        ts.setTable(source);

        ColumnDefinitions<Node> columns = new ColumnDefinitions<Node>();
        columns.add(new NullLiteral());
        ts.setColumns(columns);
        ts.setCondition(buildWhereClause(key_columns));

        CacheQuery cmd = new CacheQuery(null);
        cmd.setTable(dest);
        cmd.setSource(ts);

        Query q = Query.forDialect(database.getDialect());
        q.addNode(cmd);
        syncSql = q.toSql();


        return syncSql;
    }

    /**
     * Renders, in the connection's dialect, a DeleteStatement2 on dest filtered by the same key
     * parameters as buildJoinSql.
     */
    private String buildSelectSql(TableName dest, ColumnDefinitions<Node> key_columns) throws Exception {

        String selectSql = "";

        DeleteStatement2 ds = new DeleteStatement2(null);
        ds.setTable(dest);
        ds.setCondition(buildWhereClause(key_columns));

        Query q = Query.forDialect(database.getDialect());
        q.addNode(ds);
        selectSql = q.toSql();

        return selectSql;
    }

    /**
     * Runs the join statement once per record with the record's key values bound, and returns the
     * sum of the reported update counts.
     */
    private int updateRecords(TableName dest, TableName source, ColumnDefinitions<Node> key_columns, ArrayList<CacheRecord> records) throws Exception {

        int affected_rows = 0;
        ColumnList parameter_list = new ColumnList();

        String psql = buildJoinSql(dest, source, key_columns);

        for(int i = 0; i < key_columns.size(); i++) {
            // The names "p0", "p1" and so on match the @p placeholders that buildWhereClause emits
            // for the same key positions.
            parameter_list.add(new ColumnEntry("p" + i, null));
        }

        for(int i = 0; i < records.size(); i++){

            CacheRecord record = records.get(i);

            // Binds values by position, so record.values must hold at least as many entries as
            // there are key columns.
            for(int j = 0; j < parameter_list.size(); j++)
                parameter_list.get(j).setValue((Object) record.values[j]);

            // A new command is built from the same SQL for each record; when it is a
            // CacheStatement, its temp name is set before it runs.
            PreparedCommand executor = new PostgresStatementFactory().createStatement(database, 1, psql);
            if (executor instanceof CacheStatement)
                ((CacheStatement)executor).options.tempName = "sample_cc_temp";

            Connection2 reader = null;

            try {
                reader = executor.run(parameter_list);
                affected_rows += reader.getUpdateCount();
            }
            finally {
                if(reader != null)
                    reader.close();
            }
        }

        return affected_rows;
    }

    /**
     * For each record, runs the join statement first and, when it reports zero updated rows, runs
     * the statement from buildSelectSql with the same parameters on the cache connection.
     */
    private int insertRecords(TableName dest, TableName source, ColumnDefinitions<Node> key_columns, ArrayList<CacheRecord> records) throws Exception {

        int affected_rows = 0;
        ColumnList parameter_list = new ColumnList();

        String psql = buildJoinSql(dest, source, key_columns);
        String select = buildSelectSql(dest, key_columns);

        for(int i = 0; i < key_columns.size(); i++) {
            parameter_list.add(new ColumnEntry("p" + i, null));
        }

        PostgresStatementFactory f = new PostgresStatementFactory();
        // The cache connection is fetched once and reused for every fallback statement.
        Connection3 c = database.getConnection(false);

        for(int i = 0; i < records.size(); i++){

            CacheRecord record = records.get(i);

            for(int j = 0; j < parameter_list.size(); j++)
                parameter_list.get(j).setValue((Object) record.values[j]);

            PreparedCommand executor = f.createStatement(database, 1, psql);
            if (executor instanceof CacheStatement)
                ((CacheStatement)executor).options.tempName = "sample_cc_temp";
            Connection2 e = null;
            int count = -1;

            try {
                e = executor.run(parameter_list);
                count = e.getUpdateCount();
            }
            finally {
                if(e != null)
                    e.close();
            }

            // The fallback runs only when the first statement ran and reported exactly zero rows.
            if(count == 0) {

                DatabaseConnection2 dc = null;

                try {
                    dc = c.openConnection(new ConnectionContext(QueryText.of(select), 1));
                    e = c.executeQuery(dc, parameter_list, 0);
                }
                finally {
                    if(e != null)
                        e.close();
                    if(dc != null)
                        dc.close();
                }
            }
        }

        return affected_rows;
    }

    private AbstractStatement buildWhereClause(ColumnDefinitions<Node> key_columns){

        AbstractStatement condition = null;

        for(int i = 0; i < key_columns.size(); i++){

            Node parameter = key_columns.get(i);
            BetweenPredicate where = new BetweenPredicate(parameter, ComparisonOperator.EQUAL,
                new TypedLiteral("@p" + String.valueOf(i))
            );

            if(condition == null)
                condition = where;
            else
                condition = new BinaryPredicate(condition, LogicalOperator.And, where);
        }

        return condition;
    }

    private void logRecord(String format, ColumnDefinitions<Node> dref, CacheRecord record, int level){

        // Level -1 is always logged; any other level above the configured maximum is dropped
        // before the text is built.
        if (level != -1 && level > database.getMaxLogLevel())
        {
            return;
        }

        String fields = "";
        String values = "";

        // Joins key names and values with commas, e.g. keys Id, Code with values 7, X fill the
        // format as [Id,Code] = '7,X'.
        for(int i = 0; i < dref.size(); i++){

            if(fields.length() > 0){
                fields += ",";
                values += ",";
            }
            fields += dref.get(i).getName();
            values += record.values[i];
        }

        database.getLogger().log(level, LogCategory.CACHE_CHECK, StringUtils.format(format, new String[] { fields, values }));
    }

    /**
     * Turns a window bound into a timestamp: null means no bound, and a literal is parsed from its
     * raw text. A function is evaluated in the session context and must yield a TimestampValue.
     * Anything else is rejected with its constant text, or with empty text when it is not
     * constant.
     */
    private TimestampValue evaluateValue(Expression expr) throws Exception {

        if(expr == null)
            return null;

        if(expr instanceof TypedLiteral)
            return TimestampValue.parse(
                expr.getValue().getRawValue().toString()
            );

        if(expr instanceof FunctionNode) {

            FunctionNode fc = (FunctionNode) expr;
            AttributeContext attributes = database.getSessionContext();

            Object o = ExpressionEvaluator.create().prepare(expr).evaluate(attributes, null);

            if(o instanceof TimestampValue)
                return (TimestampValue) o;

            throw LicenseExceptions.create(
        		"", "The method '{0}' is not supported yet.", new Object[] { fc.getName() }
            );
        }

        String cc = expr.isConstant() ? expr.getValue().getRawValue().toString() : "";
        throw LicenseExceptions.create(
    		"", "Unexpected token encountered: [{0}].", new Object[] { cc }
        );
    }
}
