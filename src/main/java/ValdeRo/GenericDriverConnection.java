/*
 * Fallback connection that createConnection uses when no specific provider matches the driver
 * class. Catalog, schema and table names go through normalizeIdentifier before the base class runs
 * its metadata lookups, and catalogs and schemas are read straight from JDBC DatabaseMetaData.
 * Temp-table support drops any existing temp table, creates it from the source table's columns,
 * and merges it into a destination through TableDdlHelper, wrapping each failure in a provider
 * error. The provider name and the identifier-case flags come from settings.
 */
package ValdeRo;

import java.util.HashMap;

public class GenericDriverConnection extends JdbcConnectionBase {

  public GenericDriverConnection(DatabaseConnection xs) {
    super(xs);
  }

  @Override
  public void setAutoCommit(boolean autocommit) throws Exception {
    super.setAutoCommit(autocommit);
    // Session settings are applied again each time autocommit changes, after the base class has
    // switched it.
    sessionState.apply(sessionSettings);
  }

  @Override
  public CatalogInfo[] getCatalogs2() throws Exception {
    // Called first so jdbcConnection is open before its metadata is read.
    ensureOpen();

    // Retrieve the array of catalogs for the database
    log(5, "Invoking getCatalogs()", new Object[] {});
    return readCatalogs(new ResultSetReader(jdbcConnection.getMetaData().getCatalogs()));
  }

  @Override
  public SchemaInfo[] getSchemas2(String catalog) throws Exception {
    ensureOpen();
    // Retrieve the arrays of schemas for the database
    String tmpCatalog = normalizeIdentifier(catalog);
    log(5, "Invoking getSchemas({0})", new Object[] {tmpCatalog});
    // The catalog is normalized once and used for both the lookup and readSchemas; a null schema
    // pattern means JDBC does not narrow the schemas by name.
    return readSchemas(new ResultSetReader(
        jdbcConnection.getMetaData().getSchemas(tmpCatalog, null)), tmpCatalog);
  }

  @Override
  public ColumnSpec[] getTables(String catalog, String schema, String table, String options) throws Exception {

    // Only the names are normalized here; the options string is passed through unchanged.
    return super.getTables(normalizeIdentifier(catalog), normalizeIdentifier(schema),
        normalizeIdentifier(table), options);
  }

  @Override
  public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {

    return super.getColumns(normalizeIdentifier(catalog), normalizeIdentifier(schema),
        normalizeIdentifier(table));
  }

  @Override
  public ColumnDescriptor[] getIndexInfo(String catalog, String schema, String table) throws Exception {

    return super.getIndexInfo(normalizeIdentifier(catalog), normalizeIdentifier(schema),
        normalizeIdentifier(table));
  }

  @Override
  public AlterResult alterColumnType(Connection2 forcedConnection, TableName tblName, CacheOptions options)
      throws Exception {
    // Column type changes are turned off on a copy of the options.
    CacheOptions cacheoptsClone = options.copy();
    // Both mode 1 and flag 32 must be set; clearing bit 0x20 (32) on the copy leaves the caller's
    // options untouched, for example schemaFlags 0x25 becomes 0x05.
    if (cacheoptsClone.hasMode(1)
        && cacheoptsClone.hasFlag(32)) {
      cacheoptsClone.schemaFlags &= ~0x20;
      logTo(2, LogCategory.TABLE.forSource(getSourceName()),
          "The column data type alteration is disabled.", new Object[] {});
    }

    // The base class receives the possibly modified copy, never the original options.
    return super.alterColumnType(forcedConnection, tblName, cacheoptsClone);
  }

  @Override
  public TableName createTempTable(TableName sourceTblName, TableName tempTblName, boolean temp,
      CacheOptions options) throws Exception {

    // Parentheses are replaced before normalizing, so "Orders(2)" becomes "Orders_2_" and then
    // goes through normalizeIdentifier.
    String tempTblNameTmp = normalizeIdentifier(sanitizeIdentifier(tempTblName.getTable()));
    TableName tempTblNameTmp2 = TableName
        .builder(normalizeIdentifier(tempTblName.getCatalog()),
            normalizeIdentifier(tempTblName.getSchema()), tempTblNameTmp)
        .build();

    // Drop any existing temp table first.
    if (temp) {
      // The drop runs only when temp is true; a failure is logged at level 2 and ignored, so
      // creation is still attempted.
      String toDrop = formatTableName(tempTblNameTmp2);
      String ddl = StringUtils.format("DROP TABLE IF EXISTS {0}", toDrop);
      QueryText veQuery = new QueryText(ddl, null,
          QueryType.UNKNOWN);
      try {
        execute(new ConnectionContext(veQuery, 1), null, 0);
      } catch (Exception ex) {
        // Log and continue.
        log(2, "Unable to drop the temp table[{0}], error: {1}",
            new Object[] {toDrop, StringUtils.errorMessage(ex)});
      }
    }

    try {
      // This check sits inside the try, so its message is also wrapped by the provider error
      // below.
      if (sourceTblName == null || StringUtils.isNullOrEmpty(sourceTblName.getTable())
          || tempTblNameTmp2 == null || StringUtils.isNullOrEmpty(tempTblNameTmp2.getTable()))
        throw new Exception("Lack of the original table name or temp table name.");

      // Calls this class's getTables, which normalizes the source names; the column list must not
      // be empty.
      ColumnSpec[] columns =
          getTables(sourceTblName.getCatalog(), sourceTblName.getSchema(),
              sourceTblName.getTable(), (String) null);
      if (columns == null || columns.length < 1)
        throw new Exception("Lack of the column information.");

      TableDdlHelper.createTable(this, tempTblNameTmp2, columns, null, null, options);
    } catch (Exception e) {
      throw ProviderErrors.create(
          getProviderName(),
          "Failed to create the temp table '{0}'. Error message: [{1}].",
          new Object[] {tempTblNameTmp2 == null ? "" : tempTblNameTmp2.getFullName(),
              StringUtils.errorMessage(e)});
    }

    // The returned name is sanitized and normalized and may differ from tempTblName, so callers
    // need to use it for later steps such as the merge.
    return tempTblNameTmp2;
  }

  @Override
  public void mergeTempTable(
      TableName tempTblName, TableName destinationTblName, CacheOptions options)
      throws Exception {
    // When either name is missing, the error reports both tables as "UNKNOWN".
    if (tempTblName == null || StringUtils.isNullOrEmpty(tempTblName.getTable())
        || destinationTblName == null || StringUtils.isNullOrEmpty(destinationTblName.getTable()))
      throw ProviderErrors.create(
          getProviderName(),
          "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
          new Object[] {"UNKNOWN", "UNKNOWN",
              "Both the source table name and the temp table name are required."});

    ColumnSpec[] columns = null;
    Exception retrieveException = null;

    // The destination is normalized but, unlike the temp name in createTempTable, not sanitized.
    String tempTblNameTmp = normalizeIdentifier(destinationTblName.getTable());
    TableName tempTblNameTmp2 = TableName
        .builder(normalizeIdentifier(destinationTblName.getCatalog()),
            normalizeIdentifier(destinationTblName.getSchema()), tempTblNameTmp)
        .build();
    // Any lookup error is held and reported from the finally block below, together with the
    // empty-result case.
    try {
      // Fetch the schema of the source table.
      columns = getTables(tempTblName.getCatalog(), tempTblName.getSchema(),
          tempTblName.getTable(), (String) null);

    } catch (Exception ex) {
      retrieveException = ex;

    } finally {
      // Example: if getTables throws, columns stays null and the message carries that error's
      // text; if it returns an empty array, the fixed text is used instead.
      if (columns == null || columns.length == 0) {
        throw ProviderErrors.create(
            getProviderName(),
            "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
            new Object[] {tempTblName.getFullName(), formatTableName(tempTblNameTmp2),
                retrieveException != null ? StringUtils.errorMessage(retrieveException)
                    : "Failed to retrieve the source table schema"});

      }
    }

    try {
      // Merge the source table into the destination table.
      TableDdlHelper.mergeTable(this, tempTblName, columns, tempTblNameTmp2,
          options);

    } catch (Exception ex) {
      throw ProviderErrors.create(
          getProviderName(),
          "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
          new Object[] {tempTblName.getFullName(), formatTableName(tempTblNameTmp2),
              StringUtils.errorMessage(ex)});
    }
  }

  /**
   * Return the name of the driver
   */
  @Override
  public String getProviderName() {
    // A non-empty "providername" setting overrides the default name.
    String value = getSetting("providername");
    if (!StringUtils.isNullOrEmpty(value))
      return value;
    return "SQLStandardDriver";
  }

  @Override
  protected BaseDialect getSchemaPattern(String schemaPattern, String baseSchema, HashMap<String, String> overrides) throws Exception {
    // Only the pattern is used; baseSchema and overrides are ignored.
    return BaseDialect.forPattern(schemaPattern);
  }

  @Override
  protected FunctionMetadata getFunctionMetaData() {
    return null;
  }

  @Override
  protected String getProcedureName(HashMap<String, String> optionName) throws Exception {
    return null;
  }

  @Override
  public Quoting getDatabaseMetaData() throws Exception {
    // A copy is modified so the object returned by the base class stays unchanged; both case flags
    // come from settings, with false as the default given to toBoolean, and replace whatever the
    // base class reported.
    Quoting dbMetaData = super.getDatabaseMetaData().copy();
    String storesLowerCase = getSetting("storeslowercaseidentifiers");
    String storesUpperCase = getSetting("storesuppercaseidentifiers");
    dbMetaData.setStoresLowerCaseIdentifiers(StringUtils.toBoolean(storesLowerCase, false));
    dbMetaData.setStoresUpperCaseIdentifiers(StringUtils.toBoolean(storesUpperCase, false));

    return dbMetaData;
  }

  private String sanitizeIdentifier(String name) {
    // Null or empty names are returned as they are.
    if (StringUtils.isNullOrEmpty(name)) {
      return name;
    }

    StringBuilder identifier = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char nextChar = name.charAt(i);
      // Replace ( and ) with _.
      if (nextChar == '(' || nextChar == ')') {
        identifier.append('_');
      } else {
        identifier.append(nextChar);
      }
    }
    return identifier.toString();
  }
}
