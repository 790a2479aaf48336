/*
 * Runs an INSERT or UPSERT against a data source by one of four paths: a single prepared
 * statement, a temporary-table load followed by INSERT ... SELECT, a driver batch, or one prepared
 * statement per row. prepare parses and completes the statement, checks the target table and
 * stores the chosen path in mode, which execute then dispatches on. Column descriptions come from
 * table metadata, cached in columns, or from the statement's own values when
 * SupportInsertWithoutCreateTable is set. Status rows go to the context's ResultCache under
 * RESULT_KEY, where wrapResult and executeSingle write them and executeBatch reads them.
 */
package ValdeRo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class InsertCommand extends AbstractTask {
    /**
     * Insert path chosen by resolveMode during prepare; it starts at 0, so a command that was
     * never prepared runs as a single statement.
     */
    protected int mode;
    /**
     * Setting that resolveMode reads to override the detected path; the constructor sets it to
     * InsertOptimizationBehavior.
     */
    protected ConfigKey insertBehavior;
    /**
     * Table columns from metadata, loaded once by getColumns and reused for the life of the
     * command.
     */
    protected ColumnSpec[] columns;
    /**
     * Set by init from OptimizationEtc; when true, executeBulkBatch empties each row's parameter
     * list right after queuing it.
     */
    protected boolean preBuildBatchParameters;
    /**
     * Batch size from BatchSizeResolver, where 0 means it has not been resolved yet.
     */
    protected int batchSizeCache;
    /**
     * Taken from SupportInsertWithoutCreateTable; lets the multi-row paths describe columns from
     * the statement's own values when the metadata lookup fails.
     */
    protected boolean fallbackOnError;
    /**
     * Tracked result kept by wrapResult when flag 32 is set; this command owns it and closes it in
     * close.
     */
    protected Connection2 cachedResult;

    public InsertCommand() {
        this.preBuildBatchParameters = false;
        this.batchSizeCache = 0;
        this.fallbackOnError = false;
        this.mode = 0;
        this.insertBehavior = ConfigKey.InsertOptimizationBehavior;
    }

    @Override
    public void init() {
        super.init();
        this.fallbackOnError = this.context.getFlag(ConfigKey.SupportInsertWithoutCreateTable, false);
        // The option turns on only when OptimizationEtc matches PreBuildBatchParameters; otherwise
        // it keeps the false set by the constructor.
        if (StringUtils.equals(this.context.getStrings(ConfigKey.OptimizationEtc, (String[]) null), "PreBuildBatchParameters")) {
            this.preBuildBatchParameters = true;
        }
    }

    @Override
    public void close() throws Exception {
        // Removes any ResultCache entry for the target table. In this class isBatch and isMultiRow
        // return false and getTargetTable returns null, so the removal only happens where an
        // override changes them.
        if ((isBatch() || isMultiRow()) && this.cacheable) {
            ResultCache resultCache = this.context.getResultCache();
            TableName targetTable = getTargetTable();
            if (targetTable != null && resultCache.contains(targetTable)) {
                resultCache.remove(targetTable);
            }
        }
        if (this.cachedResult != null) {
            // Close errors are ignored so that super.close below still runs, and the field is
            // cleared either way, so a second close skips this block.
            try {
                this.cachedResult.close();
            } catch (Exception e) {
            }
            this.cachedResult = null;
        }
        super.close();
    }

    @Override
    public Connection2 execute() throws Exception {
        // 0: single statement, 1: temporary table load, 3: batch manager, otherwise one statement per row
        if (this.mode == 0) {
            return executeSingle();
        }
        if (this.mode == 1) {
            return executeTempTable();
        }
        if (this.mode == 3) {
            return executeBulkBatch();
        }
        // Mode 2, which the MULTIPLE setting or detection picks, and any other unlisted value take
        // the per-row path.
        return executeRowByRow();
    }

    protected Connection2 executeSingle() throws Exception {
        Connection3 connection = this.getConnection();
        Connection2 cursor;
        try {
            // The prepared handle is reused only when both it and the cursor exist. Otherwise the
            // table is resolved again and a new handle is prepared, and createHandle closes the
            // previous one.
            if (this.handle == null || this.cursor == null) {
                this.table = resolveTable();
                this.handle = createHandle(connection, new PrepareRequest(this.statement, this.options, null, this.queryFlags()));
                cursor = connection.execute(this.handle, this.parameters, this.flags);
            } else {
                cursor = connection.execute(this.handle, this.parameters, this.flags);
            }
        } catch (Exception e2) {
            // With UpdateLastResultInfo on for a plain single statement, the failure is stored as
            // one status row before the error is rethrown.
            if (this.context.getBooleanOption("UpdateLastResultInfo", false) && !isBatch() && !isMultiRow()) {
                ResultCache resultCache2 = this.context.getResultCache();
                // clearBatch removes earlier status rows, so this failure is the only row stored
                // for the run.
                clearBatch();
                int size = resultCache2.getColumns().size();
                Vector vector = new Vector();
                // Same layout as the success rows in wrapResult: first value "false", third the
                // error description, fifth the affected count "0".
                vector.add("false");
                vector.add(null);
                vector.add(StringUtils.describe(e2));
                vector.add(null);
                vector.add("0");
                // Pads with nulls up to the cache's column count; with five or fewer columns
                // nothing is added.
                while (vector.size() < size) {
                    vector.add(null);
                }
                resultCache2.addRow(ResultCache.RESULT_KEY, vector);
            }
            throw e2;
        } finally {
            // Runs whether or not execution failed, so for cacheable batch or multi-row commands
            // the target-table entry is dropped on both outcomes.
            if (this.cacheable && (isBatch() || isMultiRow())) {
                ResultCache resultCache = this.context.getResultCache();
                TableName targetTable = getTargetTable();
                if (targetTable != null && resultCache.contains(targetTable)) {
                    resultCache.remove(targetTable);
                }
            }
        }
        // If anything escapes cacheResult, the cursor is closed before rethrowing, so it is
        // neither returned nor left open.
        try {
            cacheResult();
            return cursor;
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw e;
        }
    }

    @Override
    protected void onPrepare() throws Exception {
        // Stored status rows are cleared before re-preparing only when clearOnPrepare is set and
        // the command is batch or multi-row.
        if (this.clearOnPrepare && (isBatch() || isMultiRow())) {
            clearBatch();
        }
        super.onPrepare();
    }

    @Override
    protected void refresh() throws Exception {
        // In read-only mode the statement is not parsed again.
        if (!this.context.isReadOnlyMode()) {
            parseStatement();
        }
    }

    @Override
    public void prepare() throws Exception {
        // In read-only mode nothing here runs and mode keeps its value. The order matters: the
        // column list is completed first, because the table checks, the column validation and the
        // mode choice all read the completed statement and its metadata.
        if (!this.context.isReadOnlyMode()) {
            parseStatement();
            boolean processColumns = processColumns();
            // processColumns returns true when it changed the statement, and the target table is
            // then resolved again from the rewritten form.
            if (processColumns) {
                this.table = resolveTable();
            }
            // Capability checks are skipped for direct connections and when validateTarget is
            // false.
            if (!this.context.getConnectionInfo().isDirect() && this.validateTarget) {
                checkInsertable();
            }
            String[] strings = this.context.getStrings(ConfigKey.ValidateInsertColumns, (String[]) null);
            // Column validation runs only when ValidateInsertColumns lists at least one option,
            // for example {"ReadOnly", "NotExists"}.
            if (!this.context.getConnectionInfo().isDirect() && strings != null && strings.length > 0) {
                InsertCommand.validateColumnOptions(this.statement.getInsert(), getColumns(getMetadata()), strings);
            }
            // Stored last, so execute dispatches on the path chosen for the finished statement.
            this.mode = resolveMode();
        }
    }

    @Override
    public void validateBatch() throws Exception {
        super.validateBatch();
        // Report code 2 with the keyword INSERT is sent only when reporting is on and the
        // statement has an insert part.
        if (this.reportEnabled && this.statement.getInsert() != null) {
            report(2, "INSERT");
        }
        if (!this.context.isReadOnlyMode()) {
            flushBatch();
            // isBatch is false in this class, so this error is reached only where an override
            // returns true and neither BatchOperationMode General nor the BULK_INSERT node option
            // is set.
            if (isBatch() && !isBulkMode()) {
                throw ErrorBuilder.create(ProtocolCategory.STMT, "Batch operations are not supported.");
            }
        }
    }

    @Override
    protected Connection2 wrapResult(Connection2 connection) throws Exception {
        Connection2 wrapResult = super.wrapResult(connection);
        ResultTracker tracker = this.context.getTracker();
        // The tracker gets the table, the statement and the wrapped result before any rows are
        // copied out or the result is closed.
        tracker.record(this.table, this.statement, wrapResult);
        // For a successful single statement, each tracked row becomes a status row: "true", three
        // nulls, the affected count, and then the values looked up by the names of the remaining
        // cache columns.
        if (this.context.getBooleanOption("UpdateLastResultInfo", false) && !isBatch() && !isMultiRow()) {
            clearBatch();
            ResultCache resultCache = this.context.getResultCache();
            List rows = tracker.getRows();
            for (int i = 0; i < rows.size(); i++) {
                ResultRow resultRow = (ResultRow) rows.get(i);
                Vector vector = new Vector();
                vector.add("true");
                vector.add(null);
                vector.add(null);
                vector.add(null);
                // The same total affected count is repeated on every row.
                vector.add(tracker.getAffectedCount() + "");
                List columns = resultCache.getColumns();
                // the first five columns hold the status values added above
                for (int i2 = 5; i2 < columns.size(); i2++) {
                    vector.add(resultRow.get(((ColumnSpec) columns.get(i2)).getName()));
                }
                resultCache.addRow(ResultCache.RESULT_KEY, vector);
            }
        }
        // The count is read before the result is closed or handed over, because only the count
        // reaches the caller.
        int count = wrapResult.getCount();
        // Flag 32 keeps the tracker's result for later use, and close will close it; without the
        // flag the wrapped result is closed now.
        if ((this.flags & 32) > 0) {
            this.cachedResult = tracker.takeResult();
        } else {
            wrapResult.close();
        }
        // The caller gets a result that carries only the count taken above.
        return new ViewExecutor(this.context, null).withCount(count).build();
    }

    @Override
    public boolean processColumns() throws Exception {
        // Bit normalization runs only outside read-only mode. With AllowNormalizeBitAsBool off the
        // normalizer has no columns loaded, but needsConversion still decides whether
        // resolveMetadata runs.
        if (!this.context.isReadOnlyMode()) {
            BitNormalizer bitNormalizer = new BitNormalizer(this.context);
            if (this.context.getBooleanOption("AllowNormalizeBitAsBool", false)) {
                bitNormalizer.initColumns(getColumns(getMetadata()));
            }
            if (bitNormalizer.needsConversion(this.statement)) {
                resolveMetadata(this.statement);
            }
        }
        // The non-short-circuit | is used throughout, so every rewrite step runs even after an
        // earlier one has reported a change.
        boolean rewriteSubquery = rewriteSubquery() | false;
        // NormalizationOptions are used only when hasNormalization is true; otherwise an empty
        // option set is used.
        SqlContext sqlContext = SqlContext.create(hasNormalization() ? (String[]) this.defaults.getValue(ConfigKey.NormalizationOptions) : SqlContext.EMPTY);
        applyNormalization(this.statement, sqlContext);
        boolean isModified = rewriteSubquery | sqlContext.isModified() | super.processColumns();
        if (this.statement.getType() == StatementType.INSERT) {
            ValuesNode values = this.statement.getInsert();
            // An INSERT that names no columns and has no subquery gets its column names filled by
            // bindParameters, from named parameters or from table metadata; direct connections
            // skip this.
            if (!this.context.getConnectionInfo().isDirect() && values.getColumns().size() == 0 && values.getSubquery() == null) {
                isModified |= bindParameters(values, getMetadata(), this.table, this.parameters);
            }
        }
        return isModified;
    }

    /**
     * Returns false here. Together with isMultiRow and getTargetTable it keeps the batch-only
     * branches in close, executeSingle, wrapResult and validateBatch inactive unless an override
     * changes it.
     */
    protected boolean isBatch() {
        return false;
    }

    protected TableName getTargetTable() {
        return null;
    }

    protected boolean isBulkMode() {
        // Bulk mode holds when BatchOperationMode equals General, ignoring case, or when the
        // statement node's option is exactly BULK_INSERT.
        return StringUtils.equalsIgnoreCase("General", this.context.getSetting(ConfigKey.BatchOperationMode)) || StringUtils.equals(this.context.getOption(this.statement.getNode()), "BULK_INSERT");
    }

    protected boolean isMultiRow() {
        return false;
    }

    /**
     * Example: for table T and columns a, b it produces INSERT INTO T (a, b) SELECT a, b FROM
     * <temporary table for T>, with both names written by quoteName and the same column text on
     * both sides.
     */
    protected String buildInsertSql(NodeList<Node> nodeList, ColumnSpec[] columnSpecs) throws Exception {
        SqlWriter writer = SqlWriter.create();
        String formatColumns = writer.formatColumns(nodeList);
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(writer.quoteName(this.table)).append(" (").append(formatColumns).append(") ").append("SELECT ").append(formatColumns).append(" FROM " + writer.quoteName(TempTableResolver.resolve(this.table)));
        return sb.toString();
    }

    /**
     * A batch command always runs as a single statement. Otherwise an empty setting keeps the
     * detected path; NONE gives 0, BULK 1, MULTIPLE 2 and BATCH_MANAGER 3, all ignoring case, and
     * any other value falls back to detection. For example, "multiple" gives 2 whatever chooseMode
     * found.
     */
    protected int resolveMode() throws Exception {
        int selected;
        if (isBatch()) {
            return 0;
        }
        int detected = chooseMode(getMetadata(), this.statement.getNode());
        String setting = this.context.getSetting(this.insertBehavior);
        if (StringUtils.isEmpty(setting)) {
            selected = detected;
        } else if (StringUtils.equalsIgnoreCase(setting, "NONE")) {
            selected = 0;
        } else if (StringUtils.equalsIgnoreCase(setting, "BULK")) {
            selected = 1;
        } else {
            selected = StringUtils.equalsIgnoreCase(setting, "MULTIPLE") ? 2 : detected;
            if (StringUtils.equalsIgnoreCase(setting, "BATCH_MANAGER")) {
                selected = 3;
            }
        }
        return selected;
    }

    /**
     * Only a VALUES node with two or more rows leaves the single-statement path:
     * BatchOperationMode General gives 3, otherwise bulk mode (the BULK_INSERT option) gives 1,
     * otherwise 2. For example, three rows with neither setting give 2, which runs row by row.
     */
    protected int chooseMode(MetadataProvider metadataProvider, QueryNode queryNode) throws Exception {
        if (queryNode instanceof ValuesNode) {
            if (((ValuesNode) queryNode).getRows().size() <= 1) {
                return 0;
            }
            if (StringUtils.equalsIgnoreCase("General", this.context.getSetting(ConfigKey.BatchOperationMode))) {
                return 3;
            }
            return isBulkMode() ? 1 : 2;
        }
        return 0;
    }

    protected void checkInsertable() throws Exception {
        String propertyName;
        // With no resolved table there is nothing to check.
        if (this.table == null) {
            return;
        }
        // The optional customizer supplies extra text that withDetail appends to each error below.
        TableErrorCustomizer tableErrorCustomizer = (TableErrorCustomizer) this.context.getObject(ConfigKey.TableCapabilityErrorCustomizer);
        String customize = tableErrorCustomizer == null ? null : tableErrorCustomizer.customize(this.context, this.statement, this.statement.getType());
        // Unless AllowUpdateView is granted, any view that matches the target name blocks the
        // statement.
        if (!this.context.isAllowed(ConfigKey.AllowUpdateView)) {
            TableMetadata[] tables = getTables(getMetadata(), "VIEW");
            if (tables != null && tables.length > 0) {
                throw ErrorBuilder.create(ProtocolCategory.STMT, withDetail("Views cannot be inserted, updated or deleted.", customize));
            }
        }
        TableMetadata[] tables2 = getTables(getMetadata(), "TABLE");
        // Capability flags are checked only when exactly one table matches; zero or several
        // matches pass without a check.
        if (tables2 != null && tables2.length == 1) {
            String operation = null;
            if (this.statement.getType() == StatementType.INSERT) {
                propertyName = "IsInsertable";
                operation = "INSERT";
            } else if (this.statement.getType() == StatementType.UPDATE) {
                propertyName = "IsUpdateable";
                operation = "UPDATE";
            } else if (this.statement.getType() == StatementType.DELETE) {
                propertyName = "IsDeletable";
                operation = "DELETE";
            } else if (this.statement.getType() == StatementType.UPSERT) {
                propertyName = "IsUpsertable";
                operation = "UPSERT";
            } else {
                propertyName = null;
            }
            // The flag is read with true as the fallback. Statement types other than the four
            // listed set no property name and are not checked.
            if (propertyName != null && !StringUtils.asBoolean(tables2[0].getFlag(propertyName), true)) {
                throw ErrorBuilder.create(ProtocolCategory.STMT, withDetail(StringUtils.format("Unable to perform '{0}' operation on '{1}' table.", new String[]{operation, this.table.getName()}), customize));
            }
        }
    }

    /**
     * Example: withDetail(" Failed. ", " see log ") returns "Failed. see log". An empty detail
     * returns the trimmed message alone, and an empty message is replaced by the unknown-exception
     * text.
     */
    private String withDetail(String message, String detail) {
        if (StringUtils.isEmpty(message)) {
            message = "An unknown exception occurred.";
        }
        String trim = message.trim();
        if (StringUtils.isEmpty(detail)) {
            return trim;
        }
        return trim + " " + detail.trim();
    }

    protected int getBatchSize() {
        // Resolved once and cached; a resolved value of 0 would be looked up again on every call.
        if (this.batchSizeCache == 0) {
            this.batchSizeCache = BatchSizeResolver.resolve(this.context, 1);
        }
        return this.batchSizeCache;
    }

    @Override
    protected ColumnSpec[] getColumns(MetadataProvider metadataProvider) throws Exception {
        // Loaded on first use and never refreshed, so a different provider passed on a later call
        // is ignored; this.table must be set before the first call.
        if (this.columns == null) {
            this.columns = metadataProvider.listColumns(this.table.getCatalog(), this.table.getSchema(), this.table.getName());
        }
        return this.columns;
    }

    protected Connection2 executeWithParams(SqlQuery sqlQuery, ColumnList columnList) throws Exception {
        // The node is written back to SQL text, so the query that runs includes any rewrites made
        // to the tree.
        QueryNode node = sqlQuery.getNode();
        SqlWriter writer = SqlWriter.create();
        SqlQuery query = SqlQuery.of(writer.toSql(node));
        loadQuery(query);
        // Bind defaults are applied only when there are parameters.
        if (columnList != null && columnList.size() > 0) {
            applyParameters(query, columnList, this.defaults.getBindOptions());
        }
        Connection3 connection = getConnection();
        // createHandle closes the previous handle, so each call replaces it; executeRowByRow
        // relies on this for every row.
        this.handle = createHandle(connection, new PrepareRequest(query, getOptions(), null, null));
        return connection.execute(this.handle, columnList, getFlags());
    }

    protected void clearBatch() throws Exception {
        setBatchColumns(null);
    }

    /**
     * The RESULT_KEY rows are always removed. A null array then clears the whole cache, while a
     * non-null array installs those column specs.
     */
    protected void setBatchColumns(ColumnSpec[] columnSpecs) throws Exception {
        ResultCache resultCache = this.context.getResultCache();
        if (resultCache.contains(ResultCache.RESULT_KEY)) {
            resultCache.remove(ResultCache.RESULT_KEY);
        }
        if (columnSpecs == null) {
            resultCache.clear();
        } else {
            resultCache.setColumns(columnSpecs);
        }
    }

    protected Connection2 executeBatch(SqlQuery sqlQuery, ColumnList columnList) throws Exception {
        // Starts from an empty cache, so the status rows read below can only come from this run.
        clearBatch();
        // The execution result is discarded; success is judged only from the status rows.
        executeWithParams(sqlQuery, columnList);
        ResultReader reader = this.context.getResultCache().getResult(ResultCache.RESULT_KEY);
        int successIndex = reader.indexOf("Success");
        int affectedIndex = reader.indexOf("AffectedRows");
        int messageIndex = reader.indexOf("ErrorMessage");
        int codeIndex = reader.indexOf("ErrorStatusCode");
        int total = 0;
        // The first row whose Success value is not true ends the loop with a BULK error that
        // carries its ErrorStatusCode (BatchException if absent) and its message.
        while (reader.next()) {
            int affected = StringUtils.toInt(reader.get(affectedIndex), 1);
            if (!StringUtils.asBoolean(reader.get(successIndex), false)) {
                String code = StringUtils.asString(reader.get(codeIndex), "BatchException");
                String message = reader.get(messageIndex);
                throw ErrorBuilder.create(new ErrorMessage.Builder().source(ProtocolCategory.BULK).message(StringUtils.isEmpty(message) ? "An unknown exception occurred." : message).detail("exception.code", code).build());
            }
            // Negative counts are taken as one row, so AffectedRows values "5" and "-1" add up to
            // 6.
            total += affected >= 0 ? affected : 1;
        }
        return new ViewExecutor(this.context, null).withCount(total).build();
    }

    protected TableMetadata[] getTables(MetadataProvider metadataProvider, String type) throws Exception {
        if (this.table == null) {
            return null;
        }
        // A missing or empty catalog or schema falls back to the connection defaults, and an empty
        // default then becomes null.
        String catalog = !StringUtils.isEmpty(this.table.getCatalog()) ? this.table.getCatalog() : this.defaults.getCatalog();
        if (catalog != null && catalog.length() == 0) {
            catalog = null;
        }
        String schema = !StringUtils.isEmpty(this.table.getSchema()) ? this.table.getSchema() : this.defaults.getSchema();
        if (schema != null && schema.length() == 0) {
            schema = null;
        }
        // Type TABLE, in any case, lists tables; any other type lists views.
        return StringUtils.equalsIgnoreCase(type, "TABLE") ? metadataProvider.listTables(catalog, schema, this.table.getName()) : metadataProvider.listViews(catalog, schema, this.table.getName());
    }

    protected boolean rewriteSubquery() throws Exception {
        boolean rewritten = false;
        QueryNode node = this.statement.getNode();
        // Only a VALUES node whose subquery has rows is resolved.
        if (!(node instanceof ValuesNode) || ((ValuesNode) node).getSubquery() == null || !((ValuesNode) node).getSubquery().hasRows()) {
            return false;
        }
        SqlQuery resolve = SubqueryResolver.resolve(new SqlQuery(((ValuesNode) node).getSubquery()), this);
        // The node takes the resolved result, and true is returned, only when that result has no
        // rows.
        if (!resolve.<QueryNode>getResult().hasRows()) {
            rewritten = true;
        }
        if (rewritten) {
            ((ValuesNode) this.statement.getNode()).setResult(resolve.getResult());
        }
        return rewritten;
    }

    private Connection2 executeBulkBatch() throws Exception {
        // Each row becomes one parameterized entry in the context's batch for this node, and all
        // entries run together at the end.
        BatchExecutor batch = this.context.getBatch(this.statement.getNode());
        InsertPart part = this.statement.getType() == StatementType.INSERT ? this.statement.getInsert() : this.statement.getUpsert();
        NodeList<Node> columns = part.getTargetColumns();
        ColumnSpec[] columnSpecs = null;
        // When metadata cannot be read and fallbackOnError is set, the columns are described from
        // the statement's own values; if that also fails, the original metadata error is thrown.
        try {
            columnSpecs = getColumns(getMetadata());
        } catch (Exception e) {
            if (!this.fallbackOnError) {
                throw e;
            }
            try {
                columnSpecs = describeColumns(part.getTargetColumns());
            } catch (Exception e2) {
                throw e;
            }
        }
        // targetColumns follows the INSERT column order, so value i of a row takes the type code
        // of targetColumns[i].
        ColumnSpec[] targetColumns = filterColumns(columns, columnSpecs);
        NodeList<Expression[]> rows = part.getRows();
        StringBuilder sb = new StringBuilder();
        SqlWriter writer = SqlWriter.create();
        // Example for three columns: the text ends in VALUES (@p0, @p1, @p2). Here the table is
        // written by getQualifiedName, not quoteName.
        sb.append(EnvironmentUtils.keywordFor(this.statement.getType())).append(" INTO ").append(this.table.getQualifiedName()).append(" (").append(writer.formatColumns(columns)).append(") VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append("@p" + i);
        }
        sb.append(")");
        SqlQuery query = SqlQuery.of(sb.toString());
        int size = rows.size();
        for (int i2 = 0; i2 < size; i2++) {
            ColumnList columnList = new ColumnList(size);
            Expression[] expressionArr = rows.get(i2);
            for (int i3 = 0; i3 < expressionArr.length; i3++) {
                Literal literal = expressionArr[i3].getLiteral();
                // A NULL literal is bound as a null value but keeps the column's type code.
                if (literal.getDataType() == DataType.NULL) {
                    columnList.add(new ColumnEntry("@p" + i3, targetColumns[i3].getTypeCode(), null));
                } else {
                    columnList.add(new ColumnEntry("@p" + i3, targetColumns[i3].getTypeCode(), literal.getValue()));
                }
            }
            // The handle is created once from the driver's statement factory and shared by all
            // rows.
            if (this.handle == null) {
                this.handle = getDriver().getStatementFactory().create(this.context, query).getHandle();
            }
            batch.addBatch(this.handle, query, columnList);
            // Each row slot is set to null once it is queued, and the list is cleared after the
            // loop, so the statement no longer holds the parsed rows.
            rows.set(i2, null);
            if (this.preBuildBatchParameters) {
                columnList.clear();
            }
        }
        rows.clear();
        int i4 = 0;
        try {
            // Counts are summed entry by entry, but the first entry with a recorded error is
            // thrown instead, and the batch is closed in every case. A null result array gives a
            // count of 0.
            int[] executeBatch = batch.executeBatch();
            if (executeBatch != null) {
                for (int i5 = 0; i5 < executeBatch.length; i5++) {
                    Exception error = batch.getError(i5);
                    if (error != null) {
                        throw error;
                    }
                    i4 += executeBatch[i5];
                }
            }
        } finally {
            batch.close();
        }
        return new ViewExecutor(this.context, null).withCount(i4).build();
    }

    private Connection2 executeTempTable() throws Exception {
        InsertPart part = this.statement.getType() == StatementType.INSERT ? this.statement.getInsert() : this.statement.getUpsert();
        TableName tableName = this.table;
        NodeList<Node> columns = part.getTargetColumns();
        ResultCache resultCache = this.context.getResultCache();
        ColumnSpec[] columnSpecs = null;
        try {
            columnSpecs = getColumns(getMetadata());
        } catch (Exception e) {
            if (!this.fallbackOnError) {
                throw e;
            }
            try {
                columnSpecs = describeColumns(columns);
            } catch (Exception e2) {
                throw e;
            }
        }
        try {
            // Stores the filtered column specs under the table's name; the finally block removes
            // that entry and releases the cache whether or not the load succeeds.
            resultCache.put(tableName, filterColumns(columns, columnSpecs));
            // The loader gets the cached table for this name, then the column specs, and then the
            // row values together with the command's parameters.
            BulkLoader bulkLoader = new BulkLoader(this.context, this.context.getCacheManager().getTableCache().get(tableName, false));
            bulkLoader.addColumns(columns, columnSpecs);
            bulkLoader.addRows(columns, part.getRows(), this.parameters);
            // The loaded rows are then copied by one INSERT ... SELECT from the temporary table,
            // whose status rows executeBatch checks.
            SqlQuery query = SqlQuery.of(buildInsertSql(columns, null));
            return executeBatch(query, null);
        } finally {
            resultCache.remove(tableName);
            resultCache.release();
        }
    }

    private Connection2 executeRowByRow() throws Exception {
        InsertPart part = this.statement.getType() == StatementType.INSERT ? this.statement.getInsert() : this.statement.getUpsert();
        NodeList<Node> columns = part.getTargetColumns();
        ColumnSpec[] columnSpecs = null;
        try {
            // Unlike the other paths, the filter runs inside the try, so a failure while filtering
            // also triggers the describeColumns fallback.
            columnSpecs = filterColumns(columns, getColumns(getMetadata()));
        } catch (Exception e) {
            if (!this.fallbackOnError) {
                throw e;
            }
            try {
                columnSpecs = describeColumns(columns);
            } catch (Exception e2) {
                throw e;
            }
        }
        NodeList<Expression[]> rows = part.getRows();
        StringBuilder sb = new StringBuilder();
        SqlWriter writer = SqlWriter.create();
        // The same parameter text as executeBulkBatch, except that the table name is written by
        // quoteName.
        sb.append(EnvironmentUtils.keywordFor(this.statement.getType())).append(" INTO ").append(writer.quoteName(this.table)).append(" (").append(writer.formatColumns(columns)).append(") VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append("@p" + i);
        }
        sb.append(")");
        int size = rows.size();
        int total = 0;
        // Each row is prepared and executed on its own and the counts are summed; for example,
        // three rows inserting one each give 3.
        for (int i3 = 0; i3 < size; i3++) {
            Expression[] expressionArr = rows.get(i3);
            ColumnList columnList = new ColumnList();
            for (int i4 = 0; i4 < expressionArr.length; i4++) {
                Literal literal = expressionArr[i4].getLiteral();
                if (literal.getDataType() == DataType.NULL) {
                    columnList.add(new ColumnEntry("@p" + i4, columnSpecs[i4].getTypeCode(), null));
                } else {
                    columnList.add(new ColumnEntry("@p" + i4, columnSpecs[i4].getTypeCode(), literal.getValue()));
                }
            }
            Connection2 connection2 = null;
            try {
                connection2 = executeWithParams(SqlQuery.of(sb.toString()), columnList);
                total += connection2.getCount();
            } finally {
                if (connection2 != null) {
                    connection2.close();
                }
            }
        }
        return new ViewExecutor(this.context, null).withCount(total).build();
    }

    /**
     * Without FlexibleSchema, keeps for each INSERT column every metadata column whose name
     * matches, ignoring case, in INSERT order; a name with no match adds nothing, which shifts the
     * later positions. With FlexibleSchema the specs come from each column node's own name and
     * type name, without metadata.
     */
    private ColumnSpec[] filterColumns(NodeList<Node> nodeList, ColumnSpec[] columnSpecs) {
        boolean flexibleSchema = this.context.getFlag(ConfigKey.FlexibleSchema, false);
        CachedTable cachedTable = new CachedTable();
        Iterator<Node> iterator = nodeList.iterator();
        while (iterator.hasNext()) {
            Node node = iterator.next();
            if (!flexibleSchema) {
                for (ColumnSpec columnSpec : columnSpecs) {
                    if (StringUtils.equalsIgnoreCase(node.getName(), columnSpec.getName())) {
                        cachedTable.add(columnSpec);
                    }
                }
            } else {
                cachedTable.add(new ColumnSpec(node.getName(), node.getTypeName()));
            }
        }
        return cachedTable.toArray();
    }

    /**
     * Builds the specs from the statement alone: the label and the name, each used twice, with the
     * type code of each column's value literal and the registry's type name for that code.
     */
    private ColumnSpec[] describeColumns(NodeList<Node> nodeList) throws Exception {
        CachedTable cachedTable = new CachedTable();
        TypeRegistry types = this.context.getTypes();
        for (int i = 0; i < nodeList.size(); i++) {
            Node node = nodeList.get(i);
            Literal literal = node.getValue().getLiteral();
            String label = node.getLabel();
            String name = node.getName();
            cachedTable.add(new ColumnSpec(label, label, name, name, literal.getTypeCode(), types.getTypeName(literal.getTypeCode())));
        }
        return cachedTable.toArray();
    }

    /**
     * Invalidates the query cache entry keyed by the normalized table name. Failures are logged at
     * level 4 under CACHE and not rethrown, so an insert that ran is not reported as failed.
     */
    private void cacheResult() throws CredentialException {
        try {
            QueryCache cache = this.context.getCacheManager().getCache(false);
            // When getCache(false) returns null, nothing is invalidated.
            if (cache != null) {
                cache.invalidate(StringUtils.normalizeKey(this.table.getName()));
            }
        } catch (Exception e) {
            this.context.log(4, LogCategory.CACHE, MessageUtils.format("Cache failed: {0}", new Object[]{StringUtils.describe(e)}));
        }
    }

    /**
     * Checks each named INSERT column against the table's columns for the options given. ReadOnly
     * rejects a match whose isSearchable is true; Nullable rejects a constant null literal for a
     * match whose isCaseSensitive is false; NotExists rejects a column with no match. Null input
     * returns without any check.
     */
    protected static void validateColumnOptions(ValuesNode valuesNode, ColumnSpec[] columnSpecs, String[] options) throws Exception {
        boolean matched;
        if (valuesNode == null || columnSpecs == null) {
            return;
        }
        boolean checkReadOnly = StringUtils.indexOf(options, "ReadOnly") > -1;
        boolean checkNullable = StringUtils.indexOf(options, "Nullable") > -1;
        boolean checkExists = StringUtils.indexOf(options, "NotExists") > -1;
        Iterator<Node> iterator = valuesNode.getColumns().iterator();
        while (iterator.hasNext()) {
            Node next = iterator.next();
            boolean found = false;
            for (ColumnSpec columnSpec : columnSpecs) {
                if (StringUtils.equalsIgnoreCase(next.getName(), columnSpec.getName())) {
                    matched = true;
                    if (!checkReadOnly || !columnSpec.isSearchable()) {
                        if (checkNullable && !columnSpec.isCaseSensitive() && next.getValue() != null && next.getValue().isConstant() && next.getValue().getLiteral() == Literal.nullValue()) {
                            throw ErrorBuilder.create(ProtocolCategory.STMT, "Column [{0}] could not be inserted. This column can`t be null.", new Object[]{next.getName()});
                        }
                    } else {
                        throw ErrorBuilder.create(ProtocolCategory.STMT, "Column [{0}] could not be inserted. This column is read-only.", new Object[]{next.getName()});
                    }
                } else {
                    matched = found;
                }
                // found stays true once any spec has matched, because a spec that does not match
                // carries the previous value forward.
                found = matched;
            }
            if (checkExists && !found) {
                throw ErrorBuilder.create(ProtocolCategory.STMT, "Column [{0}] could not be inserted. This column doesn't exist.", new Object[]{next.getName()});
            }
        }
    }

    /**
     * True only when the column is neither writable nor searchable; bindParameters uses this to
     * pick columns for an INSERT with no column list.
     */
    protected static boolean isInsertableColumn(ColumnSpec columnSpec) {
        return (columnSpec.isWritable() || columnSpec.isSearchable()) ? false : true;
    }

    protected boolean validateValues(ValuesNode valuesNode) throws Exception {
        // A null parameter list makes bindParameters take the column names from table metadata.
        return bindParameters(valuesNode, getMetadata(), this.table, null);
    }

    /**
     * Fills the target column list of an INSERT that names none, with one name per value of the
     * first row. Names come from the parameter list when its first entry is named, taking entries
     * with direction 0 or 2; otherwise they come from table metadata, taking columns that
     * isInsertableColumn accepts. A single row attaches its values to the columns, while several
     * rows add names only. Returns false for an empty first row.
     */
    public static boolean bindParameters(ValuesNode valuesNode, MetadataProvider metadataProvider, TableName tableName, ColumnList columnList) throws Exception {
        int singleRow = 1;
        NodeList<Expression[]> rows = valuesNode.getRows();
        // Every row must have the first row's length; for example, rows of 2 and 3 values fail
        // here.
        if (rows.size() > 1) {
            int length = rows.get(0).length;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).length != length) {
                    throw ErrorBuilder.create(ProtocolCategory.STMT, "The number of columns for each row in a table value constructor must be the same.");
                }
            }
            singleRow = 0;
        }
        if (rows.get(0).length <= 0) {
            return false;
        }
        NodeList<Node> columns = valuesNode.getTargetColumns();
        Expression[] expressionArr = valuesNode.getRows().get(0);
        ColumnSpec[] columnSpecs = null;
        boolean fromParameters = false;
        // Names come from the parameters only when the first parameter has a name.
        if (columnList != null && columnList.size() > 0) {
            fromParameters = columnList.get(0).getName() != null;
        }
        int columnIndex = 0;
        int parameterIndex = 0;
        for (int i = 0; i < expressionArr.length; i++) {
            String name = null;
            if (fromParameters) {
                while (true) {
                    if (parameterIndex >= columnList.size()) {
                        break;
                    }
                    ColumnEntry columnEntry = columnList.get(parameterIndex);
                    parameterIndex++;
                    int direction = columnEntry.getDirection();
                    if (direction == 0 || direction == 2) {
                        name = columnEntry.getName();
                        break;
                    }
                }
            } else {
                // Metadata is read once, on first need, and only on this branch.
                if (columnSpecs == null) {
                    columnSpecs = metadataProvider.listColumns(tableName.getCatalog(), tableName.getSchema(), tableName.getName());
                }
                while (true) {
                    if (columnIndex >= columnSpecs.length) {
                        break;
                    }
                    ColumnSpec columnSpec = columnSpecs[columnIndex];
                    columnIndex++;
                    if (isInsertableColumn(columnSpec)) {
                        name = columnSpec.getName();
                        break;
                    }
                }
            }
            // When the names run out the loop stops, and the size check below then fails.
            if (name == null) {
                break;
            }
            if (singleRow != 0) {
                columns.add(new InsertColumn(name, expressionArr[i]));
            } else {
                columns.add(new InsertColumn(name));
            }
        }
        // Example with an empty column list: metadata columns A (writable), B and C (neither flag)
        // and values (1, 2) give B and C, and the sizes match; with three values only two names
        // are found and this error is thrown.
        if (expressionArr.length != columns.size()) {
            throw ErrorBuilder.create(ProtocolCategory.STMT, "Column name or number of supplied values does not match table definition.");
        }
        return true;
    }

    /**
     * Prepares a statement of the task on a data source, with the options of the request as the
     * properties of the statement; the statement prepared before by the task is closed.
     *
     * @param connection the data source
     * @param request the statement, its options and flags
     * @return the prepared statement
     */
    protected DatabaseConnection2 createHandle(Connection3 connection, PrepareRequest request) throws Exception {
        java.util.Hashtable<String, Object> properties = new java.util.Hashtable<String, Object>(request.getOptions());
        // QueryFlags is added only when the flags are nonzero.
        if (request.getFlags() != 0) {
            properties.put("QueryFlags", Integer.valueOf(request.getFlags()));
        }
        DatabaseConnection2 previous = this.handle;
        DatabaseConnection2 prepared = openConnection(connection, new ConnectionContext(request.getQuery(), this.queryMode, null, properties));
        // The earlier handle is closed only when a different one comes back, and a close failure
        // is ignored so that the new handle is still returned.
        if (previous != null && previous != prepared) {
            try {
                previous.close();
            } catch (Exception ignored) {
            }
        }
        return prepared;
    }

    /**
     * Makes a query the one the task runs (the statement it stands for is kept).
     */
    protected void loadQuery(SqlQuery query) {
        this.query = query;
        this.queryText = query;
    }

    /**
     * Gives the parameters that have no value the value of the same name among the values given
     * (see EnvironmentUtils.resolve).
     *
     * @return true when a parameter got a value
     */
    protected boolean applyParameters(SqlQuery query, ColumnList parameters, Object values) {
        return EnvironmentUtils.resolve(query, parameters, values);
    }

    /**
     * Writes the boolean literals that the INSERT gives to bit columns as bit strings, the
     * columns read from the metadata of the table (AllowNormalizeBitAsBool).
     *
     * @return true when the statement changed
     */
    protected boolean resolveMetadata(QueryText statement) throws Exception {
        BitNormalizer normalizer = new BitNormalizer(this.context);
        normalizer.initColumns(getColumns(getMetadata()));
        return normalizer.apply(statement);
    }

    /**
     * Writes the boolean literals that the INSERT gives to bit columns as bit strings, the
     * columns read from the target table (same as resolveMetadata, for the batch INSERT).
     *
     * @return true when the statement changed
     */
    protected boolean applyBitFix(QueryText statement) throws Exception {
        BitNormalizer normalizer = new BitNormalizer(this.context);
        normalizer.initColumns(getColumns(resolveTable()));
        return normalizer.apply(statement);
    }

    /**
     * Applies the NormalizationOptions to the INSERT. No option that the product's property
     * tables name changes an INSERT's tree, so the statement is left as it is and the context
     * records no change.
     */
    protected void applyNormalization(QueryText statement, SqlContext sqlContext) {
    }

    /**
     * Fills the column list of an INSERT that names no column (see validateValues(ValuesNode));
     * any other lookup has no values to fill.
     */
    protected boolean validateValues(ValueLookup values) throws Exception {
        return values instanceof ValuesNode && validateValues((ValuesNode) values);
    }

    /**
     * Chooses how the rows are inserted (see chooseMode(MetadataProvider, QueryNode)).
     */
    protected int chooseMode(QueryOptions options, QueryNode queryNode) throws Exception {
        return chooseMode(getMetadata(), queryNode);
    }

    /**
     * Writes the INSERT ... SELECT that moves the rows of the temporary table into the table
     * (see buildInsertSql(NodeList, ColumnSpec[])).
     */
    protected String buildInsertSql(NodeList<Node> nodeList, ColumnInfo[] columnInfos) throws Exception {
        // The array is cast to ColumnSpec[], so an array of any other runtime type throws
        // ClassCastException.
        return buildInsertSql(nodeList, (ColumnSpec[]) columnInfos);
    }

    /**
     * Checks the columns of an INSERT against the columns of its table, as the
     * ValidateInsertColumns setting asks (see validateColumnOptions).
     */
    protected void fillColumnNames(ValuesNode valuesNode, ColumnInfo[] columnInfos, String[] options) throws Exception {
        validateColumnOptions(valuesNode, columnInfos, options);
    }
}
