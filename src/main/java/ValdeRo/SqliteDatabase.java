/*
 * Adapts the generic database layer to SQLite. It builds a JDBC URL from a local file path,
 * reports one fixed catalog and schema, maps column and key metadata, and rewrites SQL for SQLite.
 * getQualifiedName reduces every table name to its bare name, so the REPLACE, CREATE ... AS SELECT
 * and MAX statements built here all address tables without catalog or schema. Values sent to the
 * driver pass through convertValue, which writes TIME as text and Boolean as 0/1 before the base
 * conversion; values read back pass through getResultValue. The inner QueryRewriter turns INDEXOF
 * into INSTR minus one and adds NOCASE collation when the database is not case-sensitive.
 */
package ValdeRo;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Classes implementing a Sqlite driver.
 */
public class SqliteDatabase extends BaseDatabase {

   private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
   /**
    * Used by convertValue to write java.sql.Time values as text; a single S prints milliseconds
    * with no padding, so 13:05:09 plus 500 ms becomes 13:05:09.500 and plus 5 ms becomes
    * 13:05:09.5.
    */
   private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.S");
   /**
    * Prefixes removed by parseUrlProperties before the file path is split from its query string.
    */
   private static final String[] JDBC_URL_PREFIXES = { "jdbc:sqlite:" };

   public SqliteDatabase(DatabaseConnection settings) {
      super(settings);
   }

   @Override
   public ConnectionOptions2 getConnectionOptions() {
      // Options are built once on the first call and the same object is returned afterwards;
      // caching is off and "file" is the only allowed host.
      if (options == null) {
         options = new ConnectionOptions2();
         options.cacheEnabled = false;
         options.allowedHosts = new String[] { "file" };
         options.secure = true;
         options.unicode = true;
      }
      return options;
   }

   @Override
   public CatalogInfo[] getCatalogs3() throws Exception {
      // Only a single fixed catalog named CData is ever returned, and getCatalogName reports the
      // same name for every metadata row.
      ensureOpen();
      logMessage("Invoking getCatalogs()", 5);
      // Fake out a catalog
      logMessage("Single Catalog:CData", 5);
      return new CatalogInfo[] { new CatalogInfo("CData", null) };
   }

   @Override
   public NamedValues[] getSchemas3(String catalog) throws Exception {
      ensureOpen();
      logMessage(StringUtils.format("Invoking getSchemas({0})", new String[] { catalog }), 5);
      // Fake out a schema
      if (catalog == null || StringUtils.equalsIgnoreCase(catalog, "CData")) {
         logMessage(StringUtils.format("Single Schema. Catalog:{0}, Schema:{1}",
               new String[] { "CData", getProductName() }), 5);
         return new NamedValues[] { new NamedValues("CData", getProductName(), null) };
      }
      return new NamedValues[0];
   }

   @Override
   public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
      // Catalog and schema are ignored; keys are looked up by table name alone.
      return queryPrimaryKeys(table);
   }

   @Override
   public ForeignKeyInfo[] getIndexInfo(String catalog, String schema, String table, int unique) throws Exception {
      // As with primary keys, only the table name and the unique flag reach the query.
      return queryIndexes(table, unique);
   }

   @Override
   public QueryResult executeAlter(Connection2 con, TableName tableName, CacheOptions options) throws Exception {
      // Column type and size alterations are disabled.
      CacheOptions tempOpts = options.copy();
      // Under mode 1, bit 0x20 (data type change) and bit 0x10 (size change) are cleared and
      // logged, and all other bits pass through; for example schemaFlags 0x31 becomes 0x01 before
      // the base executeAlter runs.
      if (tempOpts.hasMode(1)) {
         if (tempOpts.hasFlag(32)) {
            tempOpts.schemaFlags &= ~0x20;
            log(
                  2, LogCategory.SCHEMA.bind(getDefinition()), "The column data type alteration is disabled.",
                  new Object[0]);
         }

         if (tempOpts.hasFlag(16)) {
            tempOpts.schemaFlags &= ~0x10;
            log(2, LogCategory.SCHEMA.bind(getDefinition()), "The column size alteration is disabled.",
                  new Object[0]);
         }
      }
      return super.executeAlter(con, tableName, tempOpts);
   }

   @Override
   public java.sql.PreparedStatement prepareReplace(TableName tableName, ColumnSpec[] columns, Integer[] mapping)
         throws Exception {
      Quoting quoting = this.quoting;
      StringBuilder params = new StringBuilder(), colList = new StringBuilder();
      // The loop index is the parameter position and mapping[col] picks the column; entries of -1
      // are skipped without renumbering, so mapping {2, -1, 0} lists columns[2] and columns[0]
      // with the rendered forms of @p1 and @p3.
      for (int col = 0; col < mapping.length; col++) {
         if (mapping[col] != -1) {
            ColumnSpec column = columns[mapping[col]];
            // Commas go only between entries; if every mapping is -1 both lists stay empty and the
            // statement has empty parentheses.
            if (colList.length() > 0) {
               colList.append(",");
               params.append(",");
            }
            colList.append(quoting.quote(column.getName()));
            params.append(new TypedLiteral("@p" + (col + 1)).render(quoting));
         }
      }
      String tableURI = getQualifiedName(tableName);
      // In SQLite, REPLACE INTO removes any row that conflicts on a unique key and inserts the new
      // row in its place.
      String dml = "REPLACE INTO " + tableURI + " (" + colList.toString() + ") VALUES (" + params.toString() + ")";

      return con.prepareStatement(dml);
   }

   @Override
   public void setParameters(java.sql.PreparedStatement statement, Object params[]) throws Exception {
      // Parameters are bound in array order starting at JDBC index 1, and setObject leaves the SQL
      // type choice to the driver.
      for (int col = 0; col < params.length; col++) {
         statement.setObject(col + 1, params[col]);
      }
   }

   @Override
   public TableName copyTable(TableName sourceName, TableName targetName, boolean force, CacheOptions options)
         throws Exception {
      // The name parts are normalized before qualifying, although getQualifiedName keeps only the
      // table part.
      String targetTable = normalizeName(targetName.getName());
      targetName = TableName.of(
            normalizeName(targetName.getCatalog()), normalizeName(targetName.getSchema()), targetTable).normalize();
      String target = getQualifiedName(targetName);
      String source = getQualifiedName(sourceName);

      ConnectionContext context;
      String dml;
      // With force, any existing target is dropped first; IF EXISTS keeps a missing table from
      // being an error, while without force an existing target makes SQLite reject the CREATE.
      if (force) {
         dml = StringUtils.format("DROP TABLE IF EXISTS {0};\n", new String[] { target });
         context = new ConnectionContext(new QueryText(dml, null, StatementType.DROP), 1);
         runStatement(context, null, 0);
      }
      // WHERE 1=0 copies the column layout with no rows; SQLite's CREATE TABLE ... AS does not
      // carry over keys or constraints from the source.
      dml = StringUtils.format("CREATE TABLE {0} AS SELECT * FROM {1} WHERE 1=0;", new String[] { target, source });
      context = new ConnectionContext(new QueryText(dml, null, StatementType.CREATE), 1);
      runStatement(context, null, 0);
      return targetName;
   }

   @Override
   public String getProductName() {
      return "SQLite";
   }

   @Override
   protected BaseDialect createDialect(String driver, String nativeProtocol, HashMap<String, String> enumMap)
         throws Exception {
      // The SQLite driver dialect is always chosen; the driver, protocol and enum map arguments
      // are not used.
      return BaseDialect.forDriver(
            "org.sqlite.JDBC"
      );
   }

   @Override
   protected BaseRewriter createRewriter() {
      // Both schema qualification and the function-name casing option are turned off.
      return new QueryRewriter(this, false, false);
   }

   @Override
   protected String getCatalogName(MetadataRow row) throws Exception {
      // Every metadata row reports the same fixed catalog that getCatalogs3 returns.
      return "CData";
   }

   @Override
   protected String getSchemaName(MetadataRow row) throws Exception {
      return getProductName();
   }

   @Override
   protected String buildUrl(HashMap<String, String> config) throws Exception {
      // Replace available values with those passed in on the connection
      String database = config.get("database");
      if (database == null) {
         database = config.get("datasource");
      }

      // An empty value counts as missing, and a path that does not exist is rejected before any
      // URL is built, both with a SqlException.
      if (database != null && database.length() > 0) {
         File db = new File(database);

         if (!StringUtils.exists(db)) {
            String message = "The specified database could not be found: " + database + ".";
            throw new SqlException("SQLite", message);
         }
      } else {
         String message = "You must provide a value for the database to connect to.";
         throw new SqlException("SQLite", message);
      }

      StringBuffer url = new StringBuffer();

      // The path is appended unchanged, so database /data/app.db gives jdbc:sqlite:/data/app.db.
      url.append("jdbc:sqlite:").append(database);

      return url.toString();
   }

   @Override
   protected ColumnSpec createColumn(MetadataRow row, List<String> primaryKeys, String catalog, String schema,
         String table) throws Exception {
      // Values in the row override the passed-in names when present.
      catalog = row.getStringOr("TABLE_CAT", catalog);
      schema = row.getStringOr("TABLE_SCHEM", schema);
      table = row.getStringOr("TABLE_NAME", table);
      String column = row.getString("COLUMN_NAME");

      String dataType = row.getString("TYPE_NAME");

      // The type comes from the declared type name; bigint and blob are forced to BIGINT and
      // BINARY whatever the lookup gives.
      int adjustedType = TypeCodes.codeOf(dataType);
      if (StringUtils.equalsIgnoreCase(dataType, "bigint")) {
         adjustedType = java.sql.Types.BIGINT;
      } else if (StringUtils.equalsIgnoreCase(dataType, "blob")) {
         adjustedType = java.sql.Types.BINARY;
      }

      // The code derived from DATA_TYPE is replaced whenever it differs, so providerType always
      // ends equal to the type taken from the declared name.
      int providerType = mapJdbcType(row.getIntOr("DATA_TYPE", -99));

      if (adjustedType != providerType) {
         providerType = adjustedType;
      }

      // Searchability is worked out from the raw DATA_TYPE code and the declared name, not from
      // the adjusted type.
      String searchable = describeType(row.getIntOr("DATA_TYPE", -99), dataType);

      // Extra attributes are stored as alternating name and value entries.
      List attrs = new ArrayList();
      attrs.add("SystemDataType");
      attrs.add(dataType);
      attrs.add("isSearchable");
      attrs.add(searchable);

      // Columns with no reported size get 2000, which also feeds the display size.
      int size = row.getIntOr("COLUMN_SIZE", 2000);

      // Nullability takes the IS_NULLABLE text and falls back to NULLABLE equal to columnNullable;
      // the primary key flag comes from an exact name match in primaryKeys.
      ColumnSpec col = new ColumnSpec(row.getInt("ORDINAL_POSITION"), catalog, schema, table, column,
            providerType, 0, size, TypeMetrics.displaySizeOf(providerType, size),
            row.getInt("DECIMAL_DIGITS"), row.getBoolean("IS_GENERATEDCOLUMN"), true, false,
            StringUtils.booleanOr(
                  row.getString("IS_NULLABLE"), row.getInt("NULLABLE") == java.sql.DatabaseMetaData.columnNullable),
            row.getBoolean("ISREADONLY"), containsColumn(primaryKeys, column),
            StringUtils.booleanOr(
                  row.getString("IS_AUTOINCREMENT"), false), row.getString("REMARKS"), null,
            attrs);
      return col;
   }

   @Override
   protected PrimaryKeyInfo createPrimaryKey(MetadataRow row, String catalog, String schema) throws Exception {
      // The catalog and schema arguments are ignored in favour of the fixed names.
      return new PrimaryKeyInfo(row.getShort("KEY_SEQ"), row.getString("PK_NAME"),
            getCatalogName(row), getSchemaName(row), row.getString("TABLE_NAME"),
            row.getString("COLUMN_NAME"), null);
   }

   @Override
   protected ForeignKeyInfo createForeignKey(MetadataRow row, String catalog, String schema) throws Exception {
      // Both the referenced and the referencing side get the same fixed catalog and schema.
      return new ForeignKeyInfo(row.getShort("KEY_SEQ"), getCatalogName(row), getSchemaName(row),
            row.getString("PKTABLE_NAME"), row.getString("PKCOLUMN_NAME"), getCatalogName(row),
            getSchemaName(row), row.getString("FKTABLE_NAME"), row.getString("FKCOLUMN_NAME"),
            row.getString("PK_NAME"), row.getString("FK_NAME"), row.getInt("DEFERRABILITY"),
            null);
   }

   @Override
   protected String buildMaxQuery(String field, String catalog, String schema, String table) throws Exception {
      // The field is used both as the aggregate and as its alias, so field id on table t gives
      // SELECT MAX(id) AS id FROM t, with t qualified by getQualifiedName.
      String tableUri = getQualifiedName(TableName.of(catalog, schema, table).normalize());
      return StringUtils.format("SELECT MAX({0}) AS {1} FROM {2}", new String[] { field, field, tableUri });
   }

   @Override
   protected int normalizeType(int providerType) {
      // BOOLEAN is treated as INTEGER, which matches the 0/1 values that convertValue writes;
      // every other code is returned unchanged.
      switch (providerType) {
      case Types.BOOLEAN:
         return Types.INTEGER;
      }
      return providerType;
   }

   @Override
   public Object convertValue(Object javaValue, int providerType, int scale) throws Exception {
      // Null returns before any type check, so it reaches the driver as null.
      if (javaValue == null) {
         return null;
      }

      // TIME values are written as text
      if (providerType == Types.TIME) {
         if (javaValue instanceof TimeValue) {
            return ((TimeValue) javaValue).toString();
         } else if (javaValue instanceof Time) {
            return timeFormat.format(javaValue);
         }
      }

      // true becomes 1 and false becomes 0 before the base conversion sees the value.
      if (providerType == Types.BOOLEAN && javaValue instanceof Boolean) {
         javaValue = ((Boolean) javaValue).booleanValue() ? 1 : 0;
      }
      return super.convertValue(javaValue, providerType, scale);
   }

   @Override
   protected BulkTransfer createVerbosityLogger() {
      // Verbosity is 1 when the setting is blank; otherwise parseIntOr gets 1 as its fallback, and
      // a SqlException from parsing also leaves 1.
      String level = settings.getSetting("Verbosity");
      int verb = 1;
      if (!StringUtils.isBlank(level)) {
         try {
            verb = StringUtils.parseIntOr(level, verb);
         } catch (SqlException exec) {
         }
      }

      return new VerbosityLogger(this, settings.getLogOptions(), verb, 2);
   }

   @Override
   protected Vector getTypeInfo() {
      // Each block maps one JDBC type code to the SQLite type name used for it; several codes
      // share TEXT, INT, REAL, BLOB or DATETIME, so a lookup by name finds more than one entry.
      Vector types = new Vector();
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "TEXT";
         ctype.dataType = Types.VARCHAR;
         ctype.precision = Integer.MAX_VALUE;
         ctype.literalPrefix = "TEXT";
         ctype.literalSuffix = null;
         ctype.localTypeName = "VARCHAR";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "TEXT";
         // Only this entry and the last one set javaType.
         ctype.javaType = Types.VARCHAR;
         ctype.dataType = Types.CHAR;
         ctype.precision = Integer.MAX_VALUE;
         ctype.literalPrefix = "TEXT";
         ctype.literalSuffix = null;
         ctype.localTypeName = "CHAR";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "INT";
         // Booleans are declared as INT, in line with normalizeType and the 0/1 values from
         // convertValue.
         ctype.dataType = Types.BOOLEAN;
         ctype.precision = 10;
         ctype.literalPrefix = "INT";
         ctype.literalSuffix = null;
         ctype.localTypeName = "BIT";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "BLOB";
         ctype.dataType = Types.BINARY;
         ctype.precision = Integer.MAX_VALUE;
         ctype.literalPrefix = "BLOB";
         ctype.literalSuffix = null;
         ctype.localTypeName = "BINARY";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "BLOB";
         ctype.dataType = Types.VARBINARY;
         ctype.precision = Integer.MAX_VALUE;
         ctype.literalPrefix = "BLOB";
         ctype.literalSuffix = null;
         ctype.localTypeName = "VARBINARY";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "BIGINT";
         ctype.dataType = Types.BIGINT;
         ctype.precision = 10;
         ctype.literalPrefix = "BIGINT";
         ctype.literalSuffix = null;
         ctype.localTypeName = "BIGINT";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "INT";
         ctype.dataType = Types.INTEGER;
         ctype.precision = 10;
         ctype.literalPrefix = "INT";
         ctype.literalSuffix = null;
         ctype.localTypeName = "INTEGER";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "INT";
         ctype.dataType = Types.SMALLINT;
         ctype.precision = 10;
         ctype.literalPrefix = "INT";
         ctype.literalSuffix = null;
         ctype.localTypeName = "SMALLINT";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "REAL";
         ctype.dataType = Types.FLOAT;
         ctype.precision = 53;
         ctype.literalPrefix = "REAL";
         ctype.literalSuffix = null;
         ctype.localTypeName = "FLOAT";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "REAL";
         ctype.dataType = Types.DOUBLE;
         ctype.precision = 53;
         ctype.literalPrefix = "REAL";
         ctype.literalSuffix = null;
         ctype.localTypeName = "DOUBLE";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "REAL";
         ctype.dataType = Types.DECIMAL;
         ctype.precision = 53;
         ctype.literalPrefix = "REAL";
         ctype.literalSuffix = null;
         ctype.localTypeName = "DECIMAL";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "DATE";
         ctype.dataType = Types.DATE;
         ctype.precision = 3;
         ctype.literalPrefix = "DATE";
         ctype.literalSuffix = null;
         ctype.localTypeName = "DATE";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "DATETIME";
         // TIME is declared as DATETIME, while convertValue writes TIME values as text.
         ctype.dataType = Types.TIME;
         ctype.precision = 5;
         ctype.literalPrefix = "DATETIME";
         ctype.literalSuffix = null;
         ctype.localTypeName = "TIME";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "DATETIME";
         ctype.dataType = Types.TIMESTAMP;
         ctype.precision = 8;
         ctype.literalPrefix = "DATETIME";
         ctype.literalSuffix = null;
         ctype.localTypeName = "TIMESTAMP";
         ctype.nullable = true;
         ctype.caseSensitive = true;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      {
         TypeInfo ctype = new TypeInfo();
         ctype.typeName = "BLOB";
         // Only this entry sets nullable and caseSensitive to false; it is stored as BLOB with
         // precision 16.
         ctype.dataType = 66647;
         ctype.javaType = Types.BLOB;
         ctype.precision = 16;
         ctype.literalPrefix = "BLOB";
         ctype.literalSuffix = null;
         ctype.localTypeName = "UUID";
         ctype.nullable = false;
         ctype.caseSensitive = false;
         ctype.createParams = null;
         ctype.minimumScale = null;
         types.add(ctype);
      }
      return types;
   }

   @Override
   protected int mapJdbcType(int jdbcType) {
      return super.mapJdbcType(jdbcType);
   }

   @Override
   public String getQualifiedName(TableName tableName) throws Exception {
      // Catalog and schema are dropped from the name
      tableName = TableName.of(null, null, tableName.getName()).withSchema(null).normalize();
      return super.getQualifiedName(tableName);
   }

   @Override
   protected Hashtable parseUrlProperties(String url) throws Exception {
      // For jdbc:sqlite:/tmp/a.db?mode=ro the file becomes /tmp/a.db and mode=ro goes to
      // ConfigParser; a trailing ? with nothing after it leaves no properties.
      url = stripPrefix(url, JDBC_URL_PREFIXES);
      String props = null;
      int firstQuestion = url.indexOf("?");
      if (firstQuestion != -1) {
         if (firstQuestion + 1 < url.length()) {
            props = url.substring(firstQuestion + 1);
         }
         url = url.substring(0, firstQuestion);
      }
      Hashtable hash = (props == null) ? null : ConfigParser.parse(props);
      if (hash == null) {
         hash = new Hashtable();
      }
      // The "file" key is always set last, so it overrides any file entry parsed from the query
      // string.
      hash.put("file", url);
      return hash;
   }

   /**
    * Reads TIMESTAMP and TIME columns specially; other types use the default handling.
    */
   @Override
   protected Object getResultValue(ResultSet resultSet, int fieldPosition, int fieldType) throws Exception {
      // TIMESTAMP is passed to another getResultValue overload; TIME is read with getTime and
      // wrapped as a TimeValue.
      if (fieldType == Types.TIMESTAMP) {
         return getResultValue(resultSet, fieldPosition, scale);
      } else if (fieldType == Types.TIME) {
         // fieldPosition is zero-based, so the JDBC column index is one higher.
         return TimeValue.fromTime(resultSet.getTime(fieldPosition + 1));
      }

      return super.getResultValue(resultSet, fieldPosition, fieldType);
   }

   /**
    * Matching is exact and case-sensitive; a null list gives false and null entries are skipped.
    */
   private boolean containsColumn(List<String> colList, String column) {
      if (colList != null) {
         for (Iterator i = colList.iterator(); i.hasNext();) {
            String next = (String) i.next();
            if (next != null && next.equals(column)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Check to see if the passed in URL is of type sqlite
    */
   public static boolean isSqliteUrl(String url) {
      // Both prefixes are compared case-insensitively, and a blank value is rejected first.
      return !StringUtils.isBlank(url) && (StringUtils.startsWithIgnoreCase(url, "sqlite")
            || StringUtils.startsWithIgnoreCase(url, "org.sqlite.JDBC"));
   }

   /**
    * Sqlite specific rewriter. Used for creating the proper conversion functions.
    */
   class QueryRewriter extends BaseRewriter {

      public QueryRewriter(BaseDatabase database, boolean schemaQualify, boolean functionCapProperCase) {
         super(database, schemaQualify, functionCapProperCase);
      }

      @Override
      protected Expression rewriteExpression(Expression expr) throws Exception {
         // INSTR is 1-based and returns 0 when the text is not found, so subtracting 1 gives a
         // zero-based index: INDEXOF('hello','l') becomes 2 and a missing match becomes -1.
         if (expr instanceof FunctionCall) {
            FunctionCall fn = (FunctionCall) expr;
            if (StringUtils.equalsIgnoreCase(fn.getName(), "INDEXOF")) {
               // Rewrite indexOf(...) -> Instr(...) - 1
               FunctionCall expr2 = new FunctionCall("INSTR", fn.getArg1(), fn.getArg2(), fn.getArg3(), fn.getArg4());
               return new OperatorArgs(
                     ArithmeticOperator.MINUS, expr2, new TypedLiteral(DataType.NUMBER, "1"));
            }
         }
         return super.rewriteExpression(expr);
      }

      @Override
      protected Node rewriteNode(Node node) throws Exception {
         // The same INDEXOF rewrite as rewriteExpression, wrapped in an ArithmeticNode so the
         // result is still a Node.
         if (node instanceof FunctionCall) {
            FunctionCall fn = (FunctionCall) node;
            if (StringUtils.equalsIgnoreCase(fn.getName(), "INDEXOF")) {
               // Rewrite indexOf(...) -> Instr(...) - 1
               FunctionCall expr2 = new FunctionCall("INSTR", fn.getArg1(), fn.getArg2(), fn.getArg3(), fn.getArg4());
               return new ArithmeticNode(
                     new OperatorArgs(
                           ArithmeticOperator.MINUS, expr2, new TypedLiteral(DataType.NUMBER, "1")));
            }
         }
         return super.rewriteNode(node);
      }

      @Override
      protected ColumnType rewriteColumnType(ColumnType colType) throws Exception {
         // When the database is not case-sensitive, the type returned by the base rewriter is
         // cloned and given NOCASE collation, which in SQLite compares ASCII letters without
         // regard to case.
         ColumnType type = super.rewriteColumnType(colType);
         if (!database.caseSensitive) {
            type = (ColumnType) type.clone();
            type.collation = "NOCASE";
         }
         return type;
      }
   }
}
