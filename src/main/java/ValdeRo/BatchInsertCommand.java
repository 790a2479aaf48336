/*
 * Runs an INSERT whose values come from a source query and writes the resulting rows to the target
 * table in one of four modes. prepare must run on an unprepared context before execute, because it
 * validates the column lists and stores the mode code that execute switches on; configure supplies
 * batchSize. Mode 0 delegates to executeSingle. Every other mode first opens the source query as a
 * cursor, which execute closes at the end. Mode 1 stages rows through the bulk helper and moves
 * them with an INSERT ... SELECT, mode 3 queues parameterized statements in a batch, and any other
 * code inserts one parameterized row at a time.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BatchInsertCommand extends InsertCommand
{
  /**
   * Number of rows after which bulk and batch-parameter modes flush; the default is -1, and any
   * value of zero or below means rows are flushed only once, after the cursor is exhausted.
   */
  private int batchSize;

  @Override
  public void configure()
  {
    super.configure();
    this.batchSize = this.context.getInt("BatchSize", -1);
  }

  @Override
  public Connection2 execute()
    throws Exception
  {
    // Mode 0 never opens the source cursor.
    if (this.mode == 0) {
      return executeSingle();
    }
    Connection2 tempTable = null;
    try
    {
      // The source cursor is opened once and consumed by whichever writer runs; mode 2 and any
      // unmatched code fall through to executeRows with no extra row.
      tempTable = executeTempTable();
      if (this.mode == 1) {
        return executeBulkInsert(tempTable);
      }
      if (this.mode == 3) {
        return executeBatchParams(tempTable);
      }
      return executeRows(tempTable,null);
    }
    finally
    {
      if (tempTable != null) {
        tempTable.close();
      }
    }
  }

  @Override
  public void prepare()
    throws Exception
  {
    // On an already prepared context nothing is re-checked, and the stored mode is kept.
    if (!this.context.isPrepared())
    {
      loadColumns();
      if (processColumns()) {
        this.table = lookupTable();
      }
      if ((!this.context.getSchemaOptions().isSkipValidation()) && (this.pending)) {
        checkInsertable();
      }
      String[] validateInsertColumns = this.context.getStringArray(ConfigKey.ValidateInsertColumns, (String[])null);

      if ((!this.context.getSchemaOptions().isSkipValidation()) && (validateInsertColumns != null) && (validateInsertColumns.length > 0)) {
        fillColumnNames(this.statement.getValues(), getColumns(resolveTable()), validateInsertColumns);
      }

      ValuesNode collection = this.statement.getValues();
      // For example, target columns (a, b) with three source expressions throws; an empty target
      // list skips this check.
      if ((collection.getTargetColumns().size() > 0) && (collection.getTargetColumns().size() != collection.getSource().getExpressions().size())) {
        throw ErrorBuilder.create(ErrorCategory.STMT, "Column count does not match value count.");
      }

      // The mode is resolved last, after column processing and validation have settled the column
      // lists.
      this.mode = resolveMode();
    }
  }

  @Override
  public boolean processColumns()
    throws Exception
  {
    if (!this.context.isPrepared())
    {
      ColumnNormalizer normalizer = new ColumnNormalizer(this.context);

      // Table columns are given to the normalizer only when bit-as-bool normalization is enabled,
      // and applyBitFix runs only if normalize reports a change.
      if (this.context.getFlag("AllowNormalizeBitAsBool", false)) {
        normalizer.setColumns(getColumns(resolveTable()));
      }
      if (normalizer.normalize(this.statement)) {
        applyBitFix(this.statement);
      }
    }
    boolean bool = checkFlags();

    // The configured normalization options are used when hasNormalization is true; otherwise the
    // defaults are used.
    SqlContext sqlContext = SqlContext.create(hasNormalization() ? (String[])this.settingsLookup.getValue(ConfigKey.NormalizationOptions) : SqlContext.DEFAULT_OPTIONS);

    applyNormalization(this.statement, sqlContext);
    // The non-short-circuit | ensures super.processColumns runs even when an earlier flag is
    // already true.
    boolean changed = bool | sqlContext.isChanged() | super.processColumns();

    if (this.statement.getKind() == Kind.INSERT)
    {
      ValueLookup collection = this.statement.getValues();

      // The column list is filled in only for a plain INSERT that is not row-by-row, has no
      // temp-table source and names no target columns; validateValues always returns true, so
      // changed becomes true.
      if ((!executeRowByRow()) && (!isBatch()) && (collection.getTargetColumns().size() == 0)) {
        changed |= validateValues(collection);
      }
    }
    return changed;
  }

  @Override
  protected boolean isBatch()
  {
    return executeBulkBatch();
  }

  @Override
  protected TableName getTargetTable()
  {
    // Yields the source table only when the source names a temp table; otherwise null.
    if ((this.statement != null) && (this.statement.getValues() != null) && (this.statement.getValues().getSource() != null))
    {
      TableSource targetFrom = this.statement.getValues().getSource();
      TableName table = targetFrom.getTableName();
      if ((table != null) && (EnvironmentUtils.isTempTable(table))) {
        return targetFrom.getTable();
      }
    }
    return null;
  }

  @Override
  protected boolean isMultiRow()
  {
    // True only when the source is not a temp table and SupportInsertSelect is enabled.
    return (!executeBulkBatch()) && (executeRowByRow());
  }

  @Override
  protected int chooseMode(QueryOptions options, QueryNode bookmarkNode)
    throws Exception
  {
    // The order of checks decides precedence: row-by-row beats a BatchOperationMode of "General"
    // (case-insensitive), which beats bulk mode; the fallback is 2.
    if (executeRowByRow()) {
      return 0;
    }
    if (StringUtils.equalsIgnoreCase("General", this.context.getString(ConfigKey.BatchOperationMode)))
    {
      return 3;
    }

    if (isBulkMode()) {
      return 1;
    }
    return 2;
  }

  @Override
  protected String buildInsertSql(NodeList<Node> targetColumns, ColumnInfo[] resultColumns)
    throws Exception
  {
    Query query = Query.getInstance();
    String cmdTxt = query.formatColumnList(targetColumns);
    StringBuilder sb = new StringBuilder();
    // Each source column is bracketed, preferring the alias: a column named id with no alias and
    // one named n aliased total give "[id], [total]".
    for (int i = 0; i < resultColumns.length; i++)
    {
      if (i > 0) {
        sb.append(", ");
      }
      ColumnInfo metaInfo = resultColumns[i];
      sb.append("[").append(
        !(StringUtils.isNullOrEmpty(metaInfo.getAlias())) ? 
        metaInfo.getAlias() : 
        metaInfo.getName()).append("]");
    }
    String srcColumns = sb.toString();
    sb.setLength(0);

    // With target columns a, b this builds INSERT INTO <table> (a, b) SELECT [id], [total] FROM
    // <temp-table form of the same table>; an empty column list is simply omitted.
    sb.append("INSERT INTO ").append(query.formatTable(this.table)).append((StringUtils.isNullOrEmpty(cmdTxt)) ? 
      "" : 
      new StringBuilder().append(" (").append(cmdTxt).append(") ").toString()).append("SELECT ").append(srcColumns).append(" FROM ").append(query.formatTable(EnvironmentUtils.toTempTable(this.table)));

    return sb.toString();
  }

  @Override
  protected boolean validateValues(ValueLookup valuesNode)
    throws Exception
  {
    NodeList columnList = new NodeList();
    // Rebuilds the target column list from the table's insertable columns in table order,
    // replacing any list the values node held.
    ColumnInfo[] tableMeta = getColumns(resolveTable());
    for (int i = 0; i < tableMeta.length; i++)
    {
      ColumnInfo metaInfo = tableMeta[i];
      if (!isInsertableColumn(metaInfo)) {
        continue;
      }
      String name = metaInfo.getName();
      ReferenceNode columnRef = new ReferenceNode(name);
      columnList.add(columnRef);
    }

    valuesNode.setColumns(columnList);
    return true;
  }

  private boolean executeBulkBatch()
  {
    if ((this.statement != null) && (this.statement.getValues() != null) && (this.statement.getValues().getSource() != null))
    {
      TableName table = this.statement.getValues().getSource().getTableName();
      return (table != null) && (EnvironmentUtils.isTempTable(table));
    }return false;
  }

  private Connection2 executeTempTable()
    throws Exception
  {
    // Temp-table sources are refused here with a SqlException.
    if (executeBulkBatch()) {
      throw new SqlException("Insert", "The bulk operation should be executed directly!");
    }
    TableSource fromBlock = this.statement.getValues().getSource();
    // The source is run with the command's parameters; the returned cursor belongs to the caller,
    // and execute closes it.
    return executeWithParams(new SqlQuery((QueryNode) fromBlock), this.parameters);
  }

  private Connection2 executeBulkInsert(Connection2 tempTable)
    throws Exception
  {
    NodeList targetColumns = this.statement.getValues().getTargetColumns();

    BulkHelper bulkHelper = this.context.getBulkHelper();
    int totalUpdates = 0;
    
    try
    {
      // The staging table is created under the target table's name with the cursor's column
      // layout.
      ColumnInfo[] schema = tempTable.getMetadata();
      bulkHelper.createTable(this.table, schema);

      int rowsInBuffer = 0;
      SqlQuery insertStmt = null;

      TypeConverter blobResolver = this.context.getBulkConverter();
      // Lowercased column names mapped to positions, shared by every row reader.
      HashMap idxMap = buildColumnIndex(schema);

      ArrayList row = new ArrayList();
      while (tempTable.next())
      {
        // Keeps the raw, unconverted values of the latest row, so the last row is still available
        // after the loop for the single-row fallback.
        row.clear();

        ByteStreamReader converter1 = RowFactory.create();
        converter1.setNewRow(true);
        Vector rowValue = new Vector();
        for (int i = 0; i < tempTable.getColumnCount(); i++)
        {
          Object cv = tempTable.getValue(i);
          row.add(cv);
          rowValue.add(blobResolver.convertValue(cv));

        }

        converter1.setColumnIndex(idxMap);
        converter1.setValues(rowValue);
        bulkHelper.addRow(this.table, converter1);
        rowsInBuffer++;

        // With batchSize 100 and 250 rows, this flushes at 100 and 200, and the remaining 50 are
        // flushed after the loop.
        if ((this.batchSize > 0) && (this.batchSize == rowsInBuffer))
        {
          rowsInBuffer = 0;
          // The INSERT ... SELECT is built and parsed at most once and then reused by every flush.
          if (insertStmt == null) {
            insertStmt = SqlQuery.parse(buildInsertSql(targetColumns, schema));
          }
          totalUpdates += flushBatch(insertStmt, bulkHelper);
        }
      }

      if (rowsInBuffer > 0)
      {
        boolean singleOrigin = StringUtils.equalsIgnoreCase(
          this.context.getString(this.operationModeKey), 
          "BULK");

        // a single leftover row is inserted directly unless bulk mode is configured
        if ((rowsInBuffer == 1) && (!singleOrigin))
        {
          // The staging table is dropped before the direct insert; the cursor is already
          // exhausted, so executeRows inserts only the saved row, and that row is counted as one
          // update.
          bulkHelper.dropTable(this.table);
          executeRows(tempTable, row);
          totalUpdates++;
        } else {
          if (insertStmt == null) {
            insertStmt = SqlQuery.parse(buildInsertSql(targetColumns, schema));
          }
          totalUpdates += flushBatch(insertStmt, bulkHelper);
        }
      }

      return new ViewExecutor(this.context, null).setUpdateCount(totalUpdates).build();
    }
    finally
    {
      // Runs on success and on failure; on the single-row path the staging table has already been
      // dropped once.
      bulkHelper.dropTable(this.table);
      bulkHelper.close();
    }
  }

  private int flushBatch(SqlQuery insertStmt, BulkHelper bulkHelper)
    throws Exception
  {
    // clearBatch is called before the INSERT ... SELECT runs.
    clearBatch();
    try {
      executeWithParams(insertStmt, (ColumnList)null);
    } finally {
      // The staging table is emptied even if the insert fails, so the next batch starts empty.
      bulkHelper.truncate(this.table);
    }

    ResultSetHelper batchResults = bulkHelper.read(BulkHelper.RESULTS_TABLE);

    int affectedCount = 0;
    int successOffs = batchResults.getColumnIndex("Success");
    int affectedRowsOffs = batchResults.getColumnIndex("AffectedRows");
    int errorMessageOffs = batchResults.getColumnIndex("ErrorMessage");
    int errorStatusOffs = batchResults.getColumnIndex("ErrorStatusCode");

    while (batchResults.next())
    {
      // When AffectedRows cannot be parsed it counts as 1; a negative count also counts as 1 (see
      // below), so "-1" adds 1.
      int rowCount = StringUtils.toInt(batchResults.getString(affectedRowsOffs), 1);

      boolean result = StringUtils.toBoolean(batchResults.getString(successOffs), false);

      // The first unsuccessful row throws, and a missing or unparsable Success value counts as
      // failure; the error code defaults to "BatchException", and an empty message gets a generic
      // text.
      if (!result)
      {
        String exceptionType = StringUtils.defaultIfEmpty(batchResults.getString(errorStatusOffs), "BatchException");

        String errorMessage = batchResults.getString(errorMessageOffs);

        throw ErrorBuilder.create(new ErrorMessage.Builder().category(ErrorCategory.BULK).message(StringUtils.isNullOrEmpty(errorMessage) ? 

          "An unknown exception occurred." : 
          errorMessage).property("exception.code", exceptionType).build());
      }

      affectedCount += ((rowCount >= 0) ? rowCount : 1);
    }

    // The results table is truncated only after every row has been read without error.
    bulkHelper.truncate(BulkHelper.RESULTS_TABLE);
    return affectedCount;
  }

  private Connection2 executeBatchParams(Connection2 tempTable)
    throws Exception
  {
    BatchHandler batch = this.context.createBatch(this.statement.getDataSource());
    NodeList targetColumns = this.statement.getValues().getTargetColumns();

    ColumnInfo[] schema = tempTable.getMetadata();
    int columnCount = schema.length;

    StringBuilder builder = new StringBuilder();
    Query query = Query.getInstance();
    // For a two-column source this gives <keyword> INTO <quoted table> (a, b) VALUES (@p0, @p1);
    // the parameter count follows the cursor's columns, not the target list.
    builder.append(StatementKeywords.toKeyword(this.statement.getKind())).append(" INTO ").append(this.table.getQuotedName()).append((targetColumns.size() == 0) ? "" : 

      new StringBuilder().append(" (").append(query.formatColumnList(targetColumns)).append(")").toString())

      .append(" VALUES (");

    for (int i = 0; i < columnCount; i++) {
      if (i != 0) {
        builder.append(", ");
      }
      builder.append(new StringBuilder().append("@p").append(i).toString());
    }
    builder.append(")");

    // The statement is parsed once and shared by every batched row.
    SqlQuery sql = SqlQuery.parse(builder.toString());
    int totalUpdates = 0;
    int rowsInBuffer = 0;

    TypeConverter blobResolver = this.context.getParameterConverter();
    while (tempTable.next())
    {
      ColumnList columns = new ColumnList(columnCount);

      for (int col = 0; col < columnCount; col++)
      {
        Object cellValue = tempTable.getValue(col);

        int ci = schema[col].getDataType();

        // Each value is converted using its source column's type and size, under the name that
        // matches its placeholder.
        ColumnEntry entry = new ColumnEntry(new StringBuilder().append("@p").append(col).toString(), ci, blobResolver.convertParameter(cellValue, ci, schema[col].getColumnSize()));

        columns.add(entry);
      }

      // The prepared handle is created on the first row and cached in the field for later rows and
      // later executions.
      if (this.handle == null)
        this.handle = getStatementHandle().getPreparer().prepare(this.context, sql).getHandle();
      batch.add(this.handle, sql, columns);
      rowsInBuffer++;

      if (this.clearAfterRow) {
        columns.clear();
      }

      // Flushing follows the same batchSize rule as the bulk path.
      if ((this.batchSize > 0) && (this.batchSize == rowsInBuffer))
      {
        totalUpdates += collectBatchCounts(batch);
        rowsInBuffer = 0;
      }

    }

    if (rowsInBuffer > 0) {
      totalUpdates += collectBatchCounts(batch);
    }

    return new ViewExecutor(this.context, null).setUpdateCount(totalUpdates).build();
  }

  private int collectBatchCounts(BatchHandler batch)
    throws Exception
  {
    int totalUpdates = 0;
    try
    {
      // Sums the per-statement counts and rethrows the first recorded error; a null result adds
      // nothing, and the batch is cleared even when execution fails.
      int[] batchCounts = batch.executeBatch();

      if (batchCounts != null)
      {
        for (int i = 0; i < batchCounts.length; i++)
        {
          Exception error = batch.getError(i);
          if (error != null) {
            throw error;
          }
          totalUpdates += batchCounts[i];
        }
      }
    }
    finally {
      batch.clear();
    }
    return totalUpdates;
  }

  private Connection2 executeRows(Connection2 tempTable, List<Object> row)
    throws Exception
  {
    // Executes one statement per row, parsing the same SQL text again for each row and closing
    // each result.
    NodeList targetColumns = this.statement.getValues().getTargetColumns();

    ColumnInfo[] schema = tempTable.getMetadata();
    int columnCount = schema.length;

    StringBuilder builder = new StringBuilder();
    Query query = Query.getInstance();
    builder.append(StatementKeywords.toKeyword(this.statement.getKind())).append(" INTO ").append(this.table.getQuotedName()).append((targetColumns.size() == 0) ? "" : 

      new StringBuilder().append(" (").append(query.formatColumnList(targetColumns)).append(")").toString())

      .append(" VALUES (");

    for (int i = 0; i < columnCount; i++) {
      if (i != 0) {
        builder.append(", ");
      }
      builder.append(new StringBuilder().append("@p").append(i).toString());
    }
    builder.append(")");

    int totalUpdates = 0;
    TypeConverter blobResolver = this.context.getParameterConverter();
    while (tempTable.next())
    {
      ColumnList columns = new ColumnList(columnCount);
      for (int col = 0; col < columnCount; col++)
      {
        Object cellValue = tempTable.getValue(col);
        int ci = schema[col].getDataType();

        ColumnEntry parameter = new ColumnEntry(new StringBuilder().append("@p").append(col).toString(), ci, blobResolver.convertParameter(cellValue, ci, schema[col].getColumnSize()));

        columns.add(parameter);
      }

      Connection2 result = null;
      try {
        result = executeWithParams(SqlQuery.parse(builder.toString()), columns);
        totalUpdates += result.getUpdateCount();
      }
      finally {
        if (result != null) {
          result.close();
        }
      }
    }

    // The optional extra row, supplied by the bulk path's single-row fallback, is inserted after
    // the cursor's rows.
    if (row != null)
    {
      ColumnList columns = new ColumnList(columnCount);
      for (int i = 0; i < columnCount; i++)
      {
        Object cellValue = row.get(i);
        int ci = schema[i].getDataType();

        ColumnEntry parameter = new ColumnEntry(new StringBuilder().append("@p").append(i).toString(), ci, blobResolver.convertParameter(cellValue, ci, schema[i].getColumnSize()));

        columns.add(parameter);
      }

      Connection2 result = null;
      try {
        result = executeWithParams(SqlQuery.parse(builder.toString()), columns);
        totalUpdates += result.getUpdateCount();
      }
      finally {
        if (result != null) {
          result.close();
        }
      }
    }

    return new ViewExecutor(this.context, null).setUpdateCount(totalUpdates).build();
  }

  private HashMap buildColumnIndex(ColumnInfo[] schema)
    throws SqlException
  {
    // A null schema gives an empty map; names that differ only in case keep the later column's
    // index.
    HashMap map = new HashMap();
    if (schema != null) {
      for (int i = 0; i < schema.length; i++) {
        map.put(schema[i].getName().toLowerCase(), Integer.valueOf(i));
      }
    }
    return map;
  }

  private boolean executeRowByRow()
  {
    // Row-by-row execution is off unless SupportInsertSelect is set.
    return this.context.getBoolean(ConfigKey.SupportInsertSelect, false);
  }
}
