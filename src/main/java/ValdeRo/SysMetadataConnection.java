package ValdeRo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * SysMetadataConnection returns schema information (catalogs, tables, columns,
 * etc) by running the sys scripts, falling back to the delegate connection.
 */
public class SysMetadataConnection extends MetadataConnection
{
    /**
     * Shared by every instance rather than held per connection; initColumnNames fills it once, the
     * first time buildColumnMetadata runs, and it is then handed to the ExtraPropertyBuilder that
     * builds each column's property list.
     */
    private static String[] metadataColumnNames;
    /**
     * True only while getColumns or onConnect is generating schema files; a getColumns call made
     * during that work sees it set and skips generation, and both callers reset it in a finally
     * block so a failure cannot leave it stuck at true.
     */
    private boolean schemaGenerating = false;
	/**
	 * Methods id of the script named in cachedMethodsFile; -1 means nothing has been cached yet,
	 * which makes execute read the script's methods on its next non-simple statement.
	 */
	private int cachedMethodsId = -1;
	/**
	 * File name whose methods id is held in cachedMethodsId; when execute resolves a different
	 * file name it looks the methods up again and replaces both fields together.
	 */
	private String cachedMethodsFile = null;
	
    /**
     * Settings, delegate, the metadata cache and the script store used throughout come from the
     * superclass chain; this class adds only its four own fields.
     */
    public SysMetadataConnection(DriverProperties properties, Connection3 connection)
    {
        super(properties, connection);
    }
    
    /**
     * Resolves a sys script by appending ".rsd" to the name and looking it up in the metadata
     * cache, so "sys_transaction" becomes "sys_transaction.rsd". The result is the entry's
     * content, with the file name as the default given to valueOrDefault; callers treat a null or
     * empty result as "no script" and then use the delegate or throw.
     */
    private String getSysScriptPath(String name) throws SqlException
    {
        String fileName = name + "." + "rsd";
        RowSource3 wr = metadataCache().lookup(fileName);
        // A missing cache entry gives null, which every caller tests with StringUtils.isEmpty
        // before running anything.
        if (wr == null)
        {
            return null;
        }
         
        return StringUtils.valueOrDefault(wr.content, fileName);      	 
    }
    
    /**
     * Returns the autocommit state.
     * @return True if autocommit is on; otherwise, false.
     */
    @Override
    public boolean getAutoCommit() throws Exception
    {
        // Stays true when neither a script nor a delegate exists, and when the script returns no
        // rows.
        boolean isAutoCommit = true; // Default to true
        String fileName = getSysScriptPath("sys_transaction");
         
        // The script takes priority; the delegate is asked only when no sys_transaction script is
        // registered.
        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>(); 
            // All transaction calls share the one sys_transaction script and choose the operation
            // through the Verb parameter: GETAUTOCOMMIT here, then SETAUTOCOMMIT, BEGIN, COMMIT,
            // ROLLBACK and SETISOLATIONLEVEL in the methods below.
            parameters.put("Verb", "GETAUTOCOMMIT");
            
            // No connection or context is passed; the script runs as a table-metadata call with
            // only the named parameters.
            List<ResultRow> tables = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
            if (tables!=null && tables.size() > 0)
            {
                // Only the first row is read; its "autocommit" value is parsed with the current
                // value as fallback, so a missing or unparseable value keeps the default of true.
                ResultRow tableRow = (ResultRow)tables.get(0);
                String autoCommitStr = tableRow.getValue("autocommit");
                isAutoCommit = StringUtils.toBoolean(autoCommitStr, isAutoCommit);
            }
        }
        else if (delegate!=null)
        {
            // Without a script the delegate's answer is returned as is.
            isAutoCommit = delegate.getAutoCommit();
        }
 
        return isAutoCommit;
    }
    
    /**
     * Sets the autocommit flag.
     * @param autoCommit
     */
    @Override
    public void setAutoCommit(boolean autoCommit) throws Exception
    {
        String fileName = getSysScriptPath("sys_transaction");
 
        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>(); 
            parameters.put("Verb", "SETAUTOCOMMIT");
            // The flag is sent to the script as the text "true" or "false".
            String commitVal = autoCommit ? "true" : "false";
            parameters.put("AutoCommit", commitVal);
            
            // The script's rows are not inspected; a failure reaches the caller as the exception
            // executeQuery throws.
            executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
        }
        else if (delegate!=null)
        {
            // With no script and no delegate the request has no effect and no error is raised.
            delegate.setAutoCommit(autoCommit);
        }
    }    
    
    /**
     * Begins a transaction
     */
    @Override
    public void beginTransaction() throws Exception
    {
        String fileName = getSysScriptPath("sys_transaction");
 
        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>(); 
            parameters.put("Verb", "BEGIN");            
            // No parameters besides the verb; the script decides what starting a transaction
            // means.
            executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
        }
        else if (delegate!=null)
        {
            // Without a script the delegate begins the transaction; with neither, nothing happens.
            delegate.beginTransaction();
        }
    }
    
    /**
     * Commits the open transaction
     */
    @Override
    public void commit() throws Exception
    {
        String fileName = getSysScriptPath("sys_transaction");

        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
            parameters.put("Verb", "COMMIT");
            // Same shape as beginTransaction, only the verb differs.
            executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
        }
        else if (delegate!=null)
        {
            // Falls back to the delegate only when sys_transaction is absent.
            delegate.commit();
        }
    }
    
    /**
     * Rolls back the open transaction
     */
    @Override
    public void rollback() throws Exception
    {
        String fileName = getSysScriptPath("sys_transaction");

        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
            parameters.put("Verb", "ROLLBACK");
            // Rolls back through the script when one exists; the returned rows are ignored.
            executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
        }
        else if (delegate!=null)
        {
            // Delegate rollback is used only without a sys_transaction script.
            delegate.rollback();
        }
    }
    
    /**
     * Sets the transaction isolation level for the connection
     * @param isolationLevel
     */
    @Override
    public void setTransactionIsolation(int isolationLevel) throws Exception
    {
        String fileName = getSysScriptPath("sys_transaction");

        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
            parameters.put("Verb", "SETISOLATIONLEVEL");
            String isolationName = null;

            // Maps the accepted integer codes to the names sent to the script; -1 falls through to
            // the same REPEATABLE READ branch as 65536, and any other code throws before the
            // script is run.
            switch (isolationLevel)
            {
                case -1:
                case 65536:
                    isolationName = "REPEATABLE READ";
                    break;
                case 256:
                    isolationName = "READ UNCOMMITTED";
                    break;
                case 4096:
                    isolationName = "READ COMMITTED";
                    break;
                case 1048576:
                    isolationName = "SERIALIZABLE";
                    break;
                default:
                    // This error arises only on the script path; when the delegate handles the
                    // call, the code is passed to it unchanged and unchecked.
                    throw ErrorBuilder.create(ErrorCategory.RSB, "Feature is not supported.");                             
            }
            // The name, not the integer, is what the script receives.
            parameters.put("IsolationLevel", isolationName);
            executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
        }
        else if (delegate!=null)
        {
            // Without a script the raw isolation code goes to the delegate.
            delegate.setTransactionIsolation(isolationLevel);
        }
    }

    /**
     * No work after connecting; connect-time scripts run in onConnect instead.
     */
    @Override
    public void afterConnect() throws Exception
    {
    }
    
    /**
     * Returns the catalogs from the delegate and the sys_catalogs script.
     * @return An array of Catalog objects.
     */
    @Override
    public CatalogInfo[] getCatalogs() throws Exception
    {
        // Delegate catalogs are added first and script catalogs after them, with no removal of
        // duplicate names.
        List<CatalogInfo> catalogs = new ArrayList<CatalogInfo>();
         
        if (delegate!=null)
        {
            CatalogInfo[] sysCatalogs = delegate.getCatalogs();
            if (sysCatalogs!=null)
            {
                for (CatalogInfo catalog : sysCatalogs)
                {
                    catalogs.add(catalog);
                }
            }
        }
         
        // The script is required even when the delegate supplied catalogs.
        String fileName = getSysScriptPath("sys_catalogs");
         
        if (!StringUtils.isEmpty(fileName))
        {
            // sys_catalogs runs as a connect call with no parameters, so it cannot filter.
            List<ResultRow> catalogRows = executeQuery(null, null, null, 0, fileName, null, 0, CallType.CALL_CONNECT);
            if (null != catalogRows)
            {
                // Built with no column-name list, unlike the builder in buildColumnMetadata; build
                // turns each row into the catalog's property list.
                ExtraPropertyBuilder builder = new ExtraPropertyBuilder(null);
                for (ResultRow catalogRow : catalogRows)
                {
                    // The catalog name comes from the BaseCatalogName column of each row.
                    String catalogName = catalogRow.getValue("BaseCatalogName");
                    List<String> properties = builder.build(catalogRow);
                    catalogs.add(new CatalogInfo(catalogName, properties));
                }
            }
             
            // toArray fills the presized array, so the result keeps list order: delegate catalogs,
            // then script catalogs.
            CatalogInfo[] resultCatalogs = new CatalogInfo[catalogs.size()];
            resultCatalogs = (CatalogInfo[])catalogs.toArray(resultCatalogs);
            return resultCatalogs;
         
        }
        else
        {
            // Without sys_catalogs the call fails even if the delegate returned catalogs, which
            // are then discarded.
            throw ErrorBuilder.create(ErrorCategory.RSB, "Invalid object name '{0}'.",
                    new Object[]{"sys_catalogs.rsd"});
        }
    }

    /**
     * Returns the schemas from the delegate and the sys_schemas script.
     * @param catalog The catalog to filter by, or null
     * @return An array of schema objects.
     */
    @Override
    public NamedValues[] getSchemas(String catalog) throws Exception
    {
        // Delegate schemas come first and script schemas are appended after them.
        List<NamedValues> schemas = new ArrayList<NamedValues>();

        if (delegate!=null)
        {
            // The catalog filter is forwarded to the delegate as given, null included.
            NamedValues[] sysSchemas = delegate.getSchemas(catalog);
            if (sysSchemas!=null)
            {
                for (NamedValues schema : sysSchemas)
                {
                    schemas.add(schema);
                }
            }
        }
        
        String fileName = getSysScriptPath("sys_schemas");
         
        if (!StringUtils.isEmpty(fileName))
        {
            // Only CatalogName can be sent; with a null catalog the script receives an empty
            // parameter set.
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
             
            if (catalog!=null)
            {
                parameters.put("CatalogName", catalog);
            }
             
            List<ResultRow> schemaRows = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_CONNECT);
            if (null != schemaRows)
            {
                for (ResultRow schemaRow : schemaRows)
                {
                    // Uses toPropertyList rather than ExtraPropertyBuilder, so every non-null
                    // column, including BaseCatalogName and BaseSchemaName, is copied into the
                    // schema's properties as key and value pairs.
                    List<String> properties = toPropertyList(schemaRow);
                    NamedValues schema = new NamedValues(schemaRow.getValue("BaseCatalogName"), schemaRow.getValue("BaseSchemaName"), properties);
                    schemas.add(schema);
                }
            }
            
            // Result order is delegate schemas followed by script schemas.
            NamedValues[] resultSchemas = new NamedValues[schemas.size()];
            resultSchemas = (NamedValues[])schemas.toArray(resultSchemas);
            return resultSchemas;

        }
        else
        {
            // Like getCatalogs, a missing sys_schemas script throws and discards anything the
            // delegate returned.
            throw ErrorBuilder.create(ErrorCategory.RSB, "Invalid object name '{0}'.",
                    new Object[]{"sys_schemas.rsd"});
        }
    }
    
    /**
     * Returns the tables from the sys_tables script or the delegate.
     * @return An array of Table objects.
     */
    @Override
    public TableInfo[] getTables(String catalog, String schema, String name, String[] types)
            throws Exception
    {
        // Stays null unless the sys_tables script exists and runs.
        TableInfo[] tables = null;  
        //
        // Skip the sys scripts when the metadata comes from the user.
        //
        if (! (StringUtils.equals(settings.getSetting("MetadataSources"), "User")))
        {
            // readTableList gives null only when no sys_tables script exists; when the script runs
            // but matches nothing it returns an empty array, which is still returned below without
            // asking the delegate.
            tables = readTableList(catalog, schema, name, types);
        }

        // A non-null array, even an empty one, ends the lookup here.
        if (null != tables)
        {
            return tables;
        }
        
        if (null != delegate)
        {
            // The delegate is used when MetadataSources is "User" or no sys_tables script exists.
            return (TableInfo[]) delegate.getTables(catalog, schema, name, types);
        }
        
        // Callers get an empty array, never null, when no source answers.
        return new TableInfo[0];
    }
    
    /**
     * Returns the columns from the sys_tablecolumns script or the delegate.
     * @return An array of Column objects.
     */
    @Override
    public ColumnSpec[] getColumns(String defaultCatalog, String defaultSchema, String tableName, String columnName)
            throws Exception
    {
        // Remains null unless the sys_tablecolumns script exists.
        ColumnSpec[] columns = null;
        //
        // Skip the sys scripts when the metadata comes from the user.
        //
        if (!StringUtils.equals(settings.getSetting("MetadataSources"), "User"))
        {
            // readColumnDefinitions returns an empty array rather than null when the script exists
            // but table columns are skipped, which also keeps the delegate out of the lookup.
            columns = readColumnDefinitions(defaultCatalog, defaultSchema, tableName);
        }
        
        // The columnName argument is used only on this delegate path; the script path filters by
        // catalog, schema and table.
        if (null == columns)
        {
            if (null != delegate)
            {
                columns = delegate.getColumns(defaultCatalog, defaultSchema, tableName, columnName);
            }
        }
        
        // Generate the schema files of the returned tables when GenerateSchemaFiles is OnUse
        if (!schemaGenerating)
        {
            // Records whether this call began a transaction, so the finally block ends only a
            // transaction it started itself.
            boolean autoCommit = false;
            try
            {
                // To avoid recursion while generating schemas.
                schemaGenerating = true;
                // GenerateSchemaFiles is compared with "OnUse" ignoring case; the
                // _ignore_generateschemafiles setting turns generation off, and nothing is
                // generated when no columns were found.
                String autoGenPropNm = settings.getSetting("GenerateSchemaFiles");
                boolean ignoreAutoGen = settings.getBooleanSetting("_ignore_generateschemafiles", false);
                if (StringUtils.equalsIgnoreCase("OnUse", autoGenPropNm) && !ignoreAutoGen && null != columns)
                {
                    // A transaction is begun only when isActive returns a non-null value;
                    // autoCommit then makes the finally block call end.
                    if (transactions().isActive() != null)
                    {
                        transactions().begin();
                        autoCommit = true;
                    }

                    // Hold the catalog, schema and table of the last column that triggered
                    // generation; a schema file is generated each time one of the three differs
                    // from the previous column. Columns ordered Orders.a, Orders.b, Items.c,
                    // Orders.d trigger generation for Orders, Items, then Orders again, the last
                    // of which generateSchemaFile may skip once the table's script exists.
                    String tempcatalog = null;
                    String tempschema = null;
                    String temptable = null;

                    for (ColumnSpec col : columns)
                    {
                        if (!StringUtils.equals(temptable, col.getTable()) ||
                            !StringUtils.equals(tempschema, col.getSchema()) ||
                            !StringUtils.equals(tempcatalog, col.getCatalog()))
                        {
                            generateSchemaFile(col.getCatalog(), col.getSchema(),
                                   col.getTable());
                            // Remembered only after generateSchemaFile returns; that method logs
                            // its own script failures, so the loop continues past a table whose
                            // file could not be written.
                            tempcatalog = col.getCatalog();
                            tempschema = col.getSchema();
                            temptable = col.getTable();
                        }
                    }
                }
            }
            finally
            {
                // Runs even when generation throws, so a transaction begun above is ended and
                // schemaGenerating is cleared for later calls.
                if (autoCommit)
                {
                    transactions().end();
                }
                schemaGenerating = false;
            }
        }
        
        // Converts a null from every source into an empty array so callers need no null check.
        if (null != columns)
        {
            return columns;
        }
        else
        {
            return new ColumnSpec[0];
        }
    }

    /**
     * Returns primary keys based on requested table
     * @param defaultCatalog The catalog to use if one is not specified in the connectionstring
     * @param defaultSchema The schema to use if one is not specified in the connection string
     * @param tableName Specific table to retrieve metadata
     * @return An array of PrimaryKeyInfo objects
     */
    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String defaultCatalog, String defaultSchema, String tableName)
            throws Exception
    {
        // Primary keys come only from the delegate; no sys script is consulted.
        if (delegate!=null)
        {
            return delegate.getPrimaryKeys(defaultCatalog, defaultSchema, tableName);
        }
        
        // Returns null rather than an empty array when no delegate exists.
        return null;
    }
    
    /**
     * Returns best row identifier for requested table
     * @param defaultCatalog The catalog to use if one is not specified in the connectionstring
     * @param defaultSchema The schema to use if one is not specified in the connection string
     * @param tableName Specific table to retrieve metadata
     * @return An array of ForeignKey objects
     */
    @Override
    public ForeignKeyInfo[] getBestRowIdentifier(String defaultCatalog, String defaultSchema, String tableName, int scope)
            throws Exception
    {
        // Null unless a delegate exists and supplies keys.
        ForeignKeyInfo[] keys = null;
        if (delegate!=null)
        {
            // The scope argument is forwarded untouched to the delegate.
            keys = delegate.getBestRowIdentifier(defaultCatalog, defaultSchema, tableName, scope);
        }
        
        return keys;
    }
    
    /**
     * Retrieves all index information for a table
     * @param defaultCatalog The catalog to filter by, or null
     * @param defaultSchema The schema to filter by, or null
     * @param tableName Specific table to retrieve metadata
     * @return An array of IndexInfo objects
     * @throws Exception
     */
    @Override
    public IndexInfo[] getIndexInfo(String defaultCatalog, String defaultSchema, String tableName)
            throws Exception
    {
        // Collects one IndexInfo per returned row; a multi-column index yields several entries
        // sharing one index name.
        List<IndexInfo> indexes = new ArrayList<IndexInfo>();
        // MetadataSources set to "User" clears the file name, which leads to the "not supported"
        // error below, since this method never falls back to the delegate.
        String fileName = StringUtils.equals(settings.getSetting("MetadataSources") , "User") ? null : getSysScriptPath("sys_indexes");
         
        if (!StringUtils.isEmpty(fileName))
        {
            SqlException sqlex = null;
             
            // Each filter is sent only when non-null, so the script sees absent keys rather than
            // null values.
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
             
            if (defaultCatalog!=null)
            {
                parameters.put("CatalogName", defaultCatalog);
            }
            if (defaultSchema!=null)
            {
                parameters.put("SchemaName", defaultSchema);
            }
            if (tableName!=null)
            {
                parameters.put("TableName", tableName);
            }
             
            List<ResultRow> indexRows = null;
            try
            {
                // Failures other than SqlException pass straight to the caller; only SqlException
                // gets the handling below.
                indexRows = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
            }
            catch (SqlException sex)
            {
                sqlex = sex;
                // When identifiers are case-sensitive and the failure code is "404", the error is
                // rewrapped with its message followed by a line break and a hint about identifier
                // case, keeping code 404; any other SqlException is rethrown unchanged. The same
                // handling recurs in the other script readers.
                if (settings.getConfigFlag(ConfigKey.CaseSensitive, false) && StringUtils.equals("404", ErrorBuilder.codeOf((ErrorMessage)null, (Throwable)sqlex)))
                {
                    throw ErrorBuilder.wrap(sqlex, new ErrorMessage.Builder()
                            .source(ErrorCategory.RSB)
                            .message(sqlex.getMessage() + "\r\n" + 
                                    LicenseExceptions.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.",
                                DriverInfo.productName))
                                .detail("exception.code", "404").buildWithDefaults());
                }
                else
                {
                   throw sqlex;
                }
            }
             
            // These flags decide whether a row's own catalog and schema names may replace the
            // connection's defaults.
            boolean supportMultipleSchema = settings.isFeatureSupported(ConfigKey.SupportsMultipleSchemas);
            boolean supportMultipleCatalog = settings.isFeatureSupported(ConfigKey.SupportsMultipleCatalogs);  
            // Maps each index name to the last column position given to it, so later rows of the
            // same index continue the count.
            Hashtable<String, Object> indexPositionTable = new Hashtable<String, Object>();
            int currentIndex = 0;  
            // Rows without a table name keep the table name of the previous row.
            String resultTableName = tableName;
            
            for (ResultRow indexRow : indexRows)
            {
                // Defaults are reset for every row, so a row without names never inherits them
                // from the row before; buildColumnMetadata, by contrast, carries them forward.
                String resultBaseCatalogName = settings.getCatalog();
                String resultBaseSchemaName = settings.getSchema();
                // A row's catalog name is taken when either feature is supported, but its schema
                // name only when multiple schemas are supported.
                if (supportMultipleSchema || supportMultipleCatalog)
                {
                    if (indexRow.getValue("BaseCatalogName") != null)
                    {
                        resultBaseCatalogName = indexRow.getValue("BaseCatalogName");
                    }
                    if (supportMultipleSchema && indexRow.getValue("BaseSchemaName") != null)
                    {
                        resultBaseSchemaName = indexRow.getValue("BaseSchemaName");
                    }        
                }
                // A row without TableName keeps the previous row's table name, starting from the
                // tableName argument.
                if (indexRow.getValue("TableName")!=null)
                {
                    resultTableName =  indexRow.getValue("TableName");
                }
                String columnName = indexRow.getValue("ColumnName");
                String indexName = indexRow.getValue("IndexName");
                // IndexType defaults to 3 when the column is missing or cannot be parsed as an
                // integer.
                int indexType = StringUtils.toInt(indexRow.getValue("IndexType"), 3);
                boolean isKey = StringUtils.toBoolean(indexRow.getValue("IsKey"), false);
                boolean isUnique = StringUtils.toBoolean(indexRow.getValue("IsUnique"), false);
                // A key column is always reported unique, whatever IsUnique says.
                if (isKey)
                {
                   // always true for IsKey
                   isUnique = true;
                }
                
                if (StringUtils.isEmpty(indexName))
                {
                   // Unnamed indexes get a name built by ConfigParser.build from catalog, schema,
                   // table and either "PRIMARYKEY" for key rows or the column name; all key
                   // columns of one table therefore share a single synthesized index name.
                   indexName = ConfigParser.build(resultBaseCatalogName, resultBaseSchemaName, resultTableName, (isKey ? "PRIMARYKEY" :  columnName));
                }
                
                // The first row with a given index name gets position 0, and each further row with
                // that name gets the previous position plus one; three key rows of one table get
                // 0, 1 and 2.
                int indexPosition = 0;
                if (indexPositionTable.containsKey(indexName))
                {
                    indexPosition = (Integer) indexPositionTable.get(indexName) + 1;
                }
                // Sort order defaults to "A" when the script gives none.
                String ascOrDesc = indexRow.getValue("IndexSortOrder");
                if (ascOrDesc == null)
                {
                    ascOrDesc = "A";
                }
                // Stored before the entry is added so the next row with this index name continues
                // from here.
                indexPositionTable.put(indexName, indexPosition);
                // Catalog and schema pass through getCatalogName and getSchemaName before being
                // stored; the last constructor argument is always null here.
                indexes.add(new IndexInfo(getCatalogName(resultBaseCatalogName),
                                     getSchemaName(resultBaseSchemaName),
                                     resultTableName,
                                     indexName,
                                     columnName,
                                     isUnique,
                                     isKey, 
                                     indexType,
                                     ascOrDesc,
                                     indexPosition,
                                     null));
            }
        }
        else
        {
           // Without a script, because none exists or MetadataSources is "User", index information
           // cannot be read at all.
           throw ErrorFactory.create(new ErrorMessage(ErrorCategory.RSB, 0, "Get_indexes is not supported."));
        }
         
        IndexInfo[] indexArray =  new IndexInfo[indexes.size()];
        // Fills the presized array in the order the script returned rows.
        indexes.toArray(indexArray);
        return indexArray;
    }
    
    /**
     * Returns procedures
     * @param catalog The catalog to filter by, or null
     * @param schema The schema to filter by, or null
     * @param name Specific stored procedure to retrieve metadata
     * @return An array of RoutineRecord objects
     * @throws Exception
     */
    @Override
    public RoutineRecord[] getProcedures(String catalog, String schema, String name) throws Exception
    {
        // Script procedures are listed first, then those from the delegate.
        List<RoutineRecord> procedures = new ArrayList<RoutineRecord>();
        // "User" metadata skips the script, but the delegate below is still asked.
        String fileName = StringUtils.equals(settings.getSetting("MetadataSources") , "User") ? null : getSysScriptPath("sys_sps");
         
        if (!StringUtils.isEmpty(fileName))
        {
            SqlException sqlex = null;
             
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
             
            if (catalog!=null)
            {
                parameters.put("CatalogName", catalog);
            }
            if (schema!=null)
            {
                parameters.put("SchemaName", schema);
            }
            if (name!=null)
            {
                // The procedure name goes to the script only as a parameter; rows are not filtered
                // by name afterwards.
                parameters.put("ProcedureName", name);
            }
             
            List<ResultRow> procRows = null;
            try
            {
                procRows = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
            }
            catch (SqlException sex)
            {
                sqlex = sex;
                if (settings.getConfigFlag(ConfigKey.CaseSensitive, false) && StringUtils.equals("404", ErrorBuilder.codeOf((ErrorMessage)null, (Throwable)sqlex)))
                {
                    throw ErrorBuilder.wrap(sqlex, new ErrorMessage.Builder()
                            .source(ErrorCategory.RSB)
                            .message(sqlex.getMessage() + "\r\n" + 
                                    LicenseExceptions.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.",
                                DriverInfo.productName))
                                .detail("exception.code", "404").buildWithDefaults());
                }
                else
                {
                   throw sqlex;
                }
            }
             
            ExtraPropertyBuilder builder = new ExtraPropertyBuilder(null);
            // An empty result list simply adds nothing before the delegate step.
            for (ResultRow procRow : procRows)
            {
                String baseCatalogName = procRow.getValue("BaseCatalogName");
                String baseSchemaName = procRow.getValue("BaseSchemaName");
                String procName = procRow.getValue("ProcedureName");
                String procedureType = procRow.getValue("ProcedureType");
                // An empty ProcedureType is reported as "PROCEDURE".
                if (StringUtils.isEmpty(procedureType))
                {
                    procedureType = "PROCEDURE";
                }
                String procRem = procRow.getValue("Description");
                // A row is kept when no filter was given, when it carries no name of its own, or
                // when the names match ignoring case; with catalog "Sales", rows with "SALES" and
                // rows without BaseCatalogName are kept while "Hr" is dropped.
                boolean matchcata = (catalog == null || baseCatalogName == null || catalog.equalsIgnoreCase(baseCatalogName));
                boolean matchsch = (schema == null || baseSchemaName == null || schema.equalsIgnoreCase(baseSchemaName));
                if (matchcata && matchsch)
                {
                    List<String> properties = builder.build(procRow);
                    procedures.add(new RoutineRecord(getCatalogName(baseCatalogName),
                                                getSchemaName(baseSchemaName),
                                                procName,
                                                procedureType,
                                                procRem,
                                                properties));
                }
            }
        }
        
        if (delegate != null)
        {
            // Delegate routines are appended without checking for duplicates of script routines.
            RoutineRecord[] rdRoutines = delegate.getProcedures(catalog, schema, name);
            if (rdRoutines!=null)
            {
                for (RoutineRecord routine : rdRoutines)
                {
                    procedures.add(routine);
                }
            }
        }

        return procedures.toArray(new RoutineRecord[procedures.size()]);
    }

    /**
     * Returns procedure columns based on requested catalog, schema and specific stored procedure name
     * @param catalog The catalog to filter by, or null
     * @param schema The schema to filter by, or null
     * @param storedProcName Specific stored procedure to retrieve metadata
     * @return An array of ColumnDescriptor objects
     */
    @Override
    public ColumnDescriptor[] getProcedureColumns(String catalog,
                                               String schema,
                                               String storedProcName) throws Exception
    {
        // Parameters come from sys_spparams unless MetadataSources is "User"; the delegate is used
        // only when no script is chosen.
        String fileName = StringUtils.equals(settings.getSetting("MetadataSources") , "User") ? null : getSysScriptPath("sys_spparams");
         
        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
            RowFactory.create().setValue("description", "Stored procedure listing from sys script.");
             
            // Each filter is added only when non-null.
            if (null != storedProcName)
                parameters.put("ProcedureName", storedProcName);
            if (null != catalog)
                parameters.put("CatalogName", catalog);
            if (null != schema)
                parameters.put("SchemaName", schema);
             
            SqlException sqlex = null;
            List<ResultRow> rows = null;
            try
            {   
                rows = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
            }
            catch (SqlException sex)
            {
                sqlex = sex;
                // Same case-sensitivity hint for "404" failures as in getIndexInfo.
                if (settings.getConfigFlag(ConfigKey.CaseSensitive, false) && StringUtils.equals("404", ErrorBuilder.codeOf((ErrorMessage)null, (Throwable)sqlex)))
                {
                    throw ErrorBuilder.wrap(sqlex, new ErrorMessage.Builder()
                            .source(ErrorCategory.RSB)
                            .message(sqlex.getMessage() + "\r\n" + 
                                    LicenseExceptions.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.",
                                DriverInfo.productName))
                                .detail("exception.code", "404").buildWithDefaults());
                }
                else
                {
                   throw sqlex;
                }
            }
             
            // Ordinal given to each kept parameter across the whole result, not restarted per
            // procedure; rows P1.a, P1.b, P2.c get 0, 1 and 2, and skipped rows consume no number.
            int count = 0;
            List<ColumnDescriptor> descriptors = new ArrayList<ColumnDescriptor>(); 
            ExtraPropertyBuilder builder = new ExtraPropertyBuilder(null);
             
            for (ResultRow colRow : rows)
            {
                String baseCatalogName = colRow.getValue("BaseCatalogName");
                String baseSchemaName = colRow.getValue("BaseSchemaName");
                String resultProcedureName = colRow.getValue("ProcedureName");
                // Rows without a procedure name are skipped before any number is taken.
                if (StringUtils.isEmpty(resultProcedureName))
                    continue;
                String colName = colRow.getValue("ParameterName");
                String direction = colRow.getValue("Direction");
                String colType = colRow.getValue("DataTypeName");
                String colLen = colRow.getValue("ColumnSize");
                // A missing or empty ColumnSize is sent on as "2000".
                if (StringUtils.isEmpty(colLen))
                {
                    colLen = "2000";
                }
                String colScale = colRow.getValue("NumericScale");
                String colDesc = colRow.getValue("Description");
                // IsNullable defaults to true; IsRequired and IsSensitive default to false.
                boolean nullable =  StringUtils.toBoolean(colRow.getValue("IsNullable"), true);
                boolean required =  StringUtils.toBoolean(colRow.getValue("IsRequired"), false);
                boolean sensitive =  StringUtils.toBoolean(colRow.getValue("IsSensitive"), false);
                List<String> properties = builder.build(colRow);
                // TypeUtils.create receives the sizes as text and the ordinal after count++ has
                // read it.
                ColumnDescriptor spec = TypeUtils.create(getCatalogName(baseCatalogName), getSchemaName(baseSchemaName), 
                                            resultProcedureName, colName, direction, nullable, required, sensitive, colType, 
                                            colLen, colScale, colDesc, count++, properties);
                descriptors.add(spec);
            }
            
            return (ColumnDescriptor[])descriptors.toArray(new ColumnDescriptor[descriptors.size()]);
        }
        else
        {
            // Unlike getProcedures, the delegate is consulted only when no script is used, and its
            // results are not merged with the script's.
            if (delegate!=null)
            {
                return delegate.getProcedureColumns(catalog, schema, storedProcName);
            }
        }
         
        // Empty array when neither the script nor a delegate exists.
        return new ColumnDescriptor[0];
    }

    /**
     * Returns functions
     * @param catalog The catalog to filter by, or null
     * @param schema The schema to filter by, or null
     * @param name Specific function to retrieve metadata
     * @return An array of RoutineRecord objects
     * @throws Exception
     */
    @Override
    public RoutineRecord[] getFunctions(String catalog, String schema, String name) throws Exception
    {
        // Same flow as getProcedures, reading sys_functions and the FunctionName column instead.
        List<RoutineRecord> functions = new ArrayList<RoutineRecord>();
        String fileName = StringUtils.equals(settings.getSetting("MetadataSources") , "User") ? null : getSysScriptPath("sys_functions");
         
        if (!StringUtils.isEmpty(fileName))
        {
            SqlException sqlex = null;
             
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
             
            if (catalog!=null)
            {
                parameters.put("CatalogName", catalog);
            }
            if (schema!=null)
            {
                parameters.put("SchemaName", schema);
            }
            if (name!=null)
            {
                // As with procedures, the name filter is applied only by the script.
                parameters.put("FunctionName", name);
            }
             
            List<ResultRow> procRows = null;
            try
            {
                procRows = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
            }
            catch (SqlException sex)
            {
                sqlex = sex;
                // Same case-sensitivity hint for "404" failures.
                if (settings.getConfigFlag(ConfigKey.CaseSensitive, false) && StringUtils.equals("404", ErrorBuilder.codeOf((ErrorMessage)null, (Throwable)sqlex)))
                {
                    throw ErrorBuilder.wrap(sqlex, new ErrorMessage.Builder()
                            .source(ErrorCategory.RSB)
                            .message(sqlex.getMessage() + "\r\n" + 
                                    LicenseExceptions.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.",
                                DriverInfo.productName))
                                .detail("exception.code", "404").buildWithDefaults());
                }
                else
                {
                   throw sqlex;
                }
            }
             
            ExtraPropertyBuilder builder = new ExtraPropertyBuilder(null);
            for (ResultRow procRow : procRows)
            {
                String baseCatalogName = procRow.getValue("BaseCatalogName");
                String baseSchemaName = procRow.getValue("BaseSchemaName");
                String functionName = procRow.getValue("FunctionName");
                String funcRem =  procRow.getValue("Description");
                // Catalog and schema filtering works exactly as in getProcedures.
                boolean matchcata = (catalog == null || baseCatalogName == null || catalog.equalsIgnoreCase(baseCatalogName));
                boolean matchsch = (schema == null || baseSchemaName == null || schema.equalsIgnoreCase(baseSchemaName));
                if (matchcata && matchsch)
                {
                    List<String> properties = builder.build(procRow);
                    // Every script function is reported with routine type "FUNCTION"; no type
                    // column is read.
                    functions.add(new RoutineRecord(getCatalogName(baseCatalogName),
                                                getSchemaName(baseSchemaName),
                                                functionName,
                                                "FUNCTION",
                                                funcRem,
                                                properties));
                }
            }
        }
        
        if (delegate != null)
        {
            // Delegate functions are appended after the script's.
            RoutineRecord[] rdRoutines = delegate.getFunctions(catalog, schema, name);
            if (rdRoutines!=null)
            {
                for (RoutineRecord routine : rdRoutines)
                {
                    functions.add(routine);
                }
            }
        }
        
        return functions.toArray(new RoutineRecord[functions.size()]);
    }

    /**
     * Returns function columns based on requested catalog, schema and specific function name
     * @param catalog The catalog to filter by, or null
     * @param schema The schema to filter by, or null
     * @param functionName Specific function to retrieve metadata
     * @return An array of ColumnDescriptor objects
     */
    @Override
    public ColumnDescriptor[] getFunctionColumns(String catalog,
                                               String schema,
                                               String functionName) throws Exception
    {
        // Same flow as getProcedureColumns, reading sys_functionparameters and keyed by
        // FunctionName.
        String fileName = StringUtils.equals(settings.getSetting("MetadataSources"), "User") ? null : getSysScriptPath("sys_functionparameters");
         
        if (!StringUtils.isEmpty(fileName))
        {
            SqlException sqlex = null;
             
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();
             
            if (catalog!=null)
            {
                parameters.put("CatalogName", catalog);
            }
            if (schema!=null)
            {
                parameters.put("SchemaName", schema);
            }
            if (functionName!=null)
            {
                parameters.put("FunctionName", functionName);
            }
             
            List<ResultRow> rows = null;
            try
            {   
                rows = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
            }
            catch (SqlException sex)
            {
                sqlex = sex;
                // Same case-sensitivity hint for "404" failures.
                if (settings.getConfigFlag(ConfigKey.CaseSensitive, false) && StringUtils.equals("404", ErrorBuilder.codeOf((ErrorMessage)null, (Throwable)sqlex)))
                {
                    throw ErrorBuilder.wrap(sqlex, new ErrorMessage.Builder()
                            .source(ErrorCategory.RSB)
                            .message(sqlex.getMessage() + "\r\n" + 
                                    LicenseExceptions.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.",
                                DriverInfo.productName))
                                .detail("exception.code", "404").buildWithDefaults());
                }
                else
                {
                   throw sqlex;
                }
            }
                 
            // One ordinal sequence for all kept parameters across functions, as in
            // getProcedureColumns.
            int count = 0;
            List<ColumnDescriptor> descriptors = new ArrayList<ColumnDescriptor>(); 
            ExtraPropertyBuilder builder = new ExtraPropertyBuilder(null);
            for (ResultRow colRow : rows)
            {
                String baseCatalogName = colRow.getValue("BaseCatalogName");
                String baseSchemaName = colRow.getValue("BaseSchemaName");
                String resultFunctionName = colRow.getValue("FunctionName");
                // Rows without a function name are skipped and consume no ordinal.
                if (StringUtils.isEmpty(resultFunctionName))
                    continue;
                String colName = colRow.getValue("ParameterName");
                String direction = colRow.getValue("Direction");
                String colType = colRow.getValue("DataTypeName");
                String colLen = colRow.getValue("ColumnSize");
                // Missing sizes default to "2000", as for procedure parameters.
                if (StringUtils.isEmpty(colLen))
                {
                    colLen = "2000";
                }
                String colScale = colRow.getValue("NumericScale");
                String colDesc = colRow.getValue("Description");
                boolean nullable =  StringUtils.toBoolean(colRow.getValue("IsNullable"), true);
                boolean required =  StringUtils.toBoolean(colRow.getValue("IsRequired"), false);
                boolean sensitive =  StringUtils.toBoolean(colRow.getValue("IsSensitive"), false);
                List<String> properties = builder.build(colRow);
                ColumnDescriptor spec = TypeUtils.create(getCatalogName(baseCatalogName), getSchemaName(baseSchemaName), 
                                            resultFunctionName, colName, direction, nullable, required, sensitive, colType,
                                            colLen, colScale, colDesc, count++, properties);
                descriptors.add(spec);
            }
            
            return (ColumnDescriptor[])descriptors.toArray(new ColumnDescriptor[descriptors.size()]);
        }
        else
        {
            // The delegate answers only when no script is used.
            if (delegate!=null)
            {
                return delegate.getFunctionColumns(catalog, schema, functionName);
            }
        }
        return new ColumnDescriptor[0];
    }

    /**
     * Runs a statement through the sys scripts. CREATE, DROP and ALTER TABLE
     * use sys_tables; other statements use sys_data or sys_call. Falls back to
     * the delegate when no result is produced.
     * 
     * @return Connection2 Connector record set
     */
    @Override
    public Connection2 execute(DatabaseConnection2 conn, ColumnList columns, int flags)
            throws Exception
    {
        // Stays null when a DDL helper finds no sys_tables script, which sends the statement to
        // the delegate at the end.
        Connection2 rs = null;
        ConnectionContext ctx = conn.getContext();
        QueryText query = ctx.getQuery();
        // ConfigParser.check compares the query with the column list using the settings' name
        // normalizer, unless the flags say otherwise or the settings skip the check.
        if (!RequestFlags.isFlagSet(flags) && !settings.isSkipCheck())
        {
            ConfigParser.check(query, columns, settings.getNameNormalizer()); 
        }
        
        // DDL is tested in the order create, drop, alter; each helper returns null when sys_tables
        // is absent.
        if (query.getTableCreate() != null)
        {
            rs = createTable(ctx);
        }
        else if (query.getTableDrop() != null)
        {
            rs = dropTable(ctx);
        }
        else if (query.getTableAlter() != null)
        {
            rs = alterTable(ctx);
        }
        else
        {
            // The context type decides both the table-name lookup and, below, which script is
            // used.
            int sqloperation = ctx.getType();
            String tableName = getTableNameFor(ctx, sqloperation);
            // A quoted table name is unquoted before it is sent as a parameter and used in error
            // messages.
            if (Identifiers.isQuoted(tableName))
            {
                tableName = TypeUtils.unquote(tableName);
            }
            
            // The script is sys_data.rsd in the temp directory when the context type is 1 and the
            // query flag is false; every other statement uses sys_call.rsd.
            String fileName = StringUtils.joinPath(settings.getTempDir(), 
                    (sqloperation == 1 && !query.getFlag().booleanValue() ? "sys_data.rsd" : "sys_call.rsd"));
            Hashtable<String, Object> parameters = null;
            // Simple statements get an empty parameter set and none of the checks below.
            if (ConfigParser.isSimple(settings, ctx))
            {
                parameters = new Hashtable<String, Object>();                
            }
            else if (ctx.getType() != 4 && !query.getFlag().booleanValue())
            {
                // Looks up the full temp-directory path; a missing entry is reported as an invalid
                // table named after the statement's table.
                if (metadataCache().lookup(fileName) == null)
                {
                    throw ErrorBuilder.create(ErrorCategory.RSB, "<{0}> is not a valid table.", new Object[] { tableName });
                }
                
                // With RequiresInputArgs, ParameterBuilder fills the parameters from the context
                // and column list; otherwise the script starts with none.
                if (settings.getConfigFlag(ConfigKey.RequiresInputArgs, false))
                {
                    parameters = (new ParameterBuilder(settings)).build(ctx, columns);
                }
                else
                {
                    parameters = new Hashtable<String, Object>();             
                }    
				// Methods are read from the cache only when none are cached or the file name
				// changed; otherwise the cached id is reused. When the entry or its detail is
				// missing, nothing is registered and the cache fields are left as they were.
				if (cachedMethodsId == -1 || !StringUtils.equals(fileName, cachedMethodsFile))
				{
					MetadataCache cache = metadataCache();
					TableEntry metaEntry = cache.getTable(cache.lookup(fileName));
					
					if (metaEntry != null && metaEntry.getDetail().getDetail() != null)
					{
						// The methods value passes through a fresh ResultRow so getMethodsId reads
						// it as a row value.
						ResultRow row = RowFactory.create();
						row.setValue("rsb:methods", metaEntry.getDetail().getDetail().methods);
						this.cachedMethodsId = getMethodsId(row.getValue("rsb:methods"));
						this.cachedMethodsFile = fileName;
						// Cache fields are set before registration, so the next statement on the
						// same file takes the else branch.
						registerMethods(ctx.getQuery(), this.cachedMethodsId);
					}
				}
				else
				{
					registerMethods(ctx.getQuery(), this.cachedMethodsId);
				}
            }
            else
            {
                // Procedure arguments are taken from the connection's result cache only when it
                // holds a ProcedureTask; otherwise task stays null.
                ProcedureArguments task = null;
                if (conn instanceof DbConnection)
                {
                    AbstractTask session = ((DbConnection)conn).getResultCache();
                    if (session != null && session instanceof ProcedureTask)
                    {
                        task = ((ProcedureTask)session).getArguments();
                    }
                }

                // ValidateStoredProcedureParameters defaults to true; when on, a script without a
                // matching method is rejected as an invalid stored procedure.
                if (settings.getBooleanSetting("ValidateStoredProcedureParameters", true) && findMethod(fileName, 7) == null)
                {
                    throw ErrorBuilder.create(ErrorCategory.RSB,
                    "<{0}> is not a valid stored procedure.", new Object[] { tableName });
                }

                // buildArguments combines the context, columns and any arguments found above.
                parameters = buildArguments(ctx, columns, task);
            }
            if (parameters != null)
            {
                // Every non-null parameter set carries the unquoted table name under "Table",
                // replacing any value put there earlier.
                parameters.put("Table", tableName);
            }

            // Calls the superclass directly; the override of executeRequest in this class only
            // forwards to it.
            rs = super.executeRequest(conn, ctx, columns, flags, fileName, parameters);
        }
        // The delegate also handles any statement the script path answered with null.
        if (rs == null && delegate!=null)
        {
            rs = delegate.execute(conn, columns, flags);
        }
            
        
        return rs;
    }

    /**
     * Tests the connection with the configured test operation, or with the
     * sys_connect script when none is configured.
     */
    @Override
    public void testConnection() throws Exception
    {
        // The delegate is tested first; if it throws, the remaining tests never run.
        if (delegate != null)
        {
            delegate.testConnection();
        }
         
        // TestConnectionOp may hold a class; an instance of it replaces the sys_connect script as
        // the test.
        Class<?> operationClass = (Class<?>) settings.getConfigValue(ConfigKey.TestConnectionOp);
        ResultSetSource source = null;
        if (null != operationClass)
        {
            source = (ResultSetSource) StringUtils.instantiate(operationClass);
        }
        
        if (null != source)
        {
            // Runs the configured test through the metadata cache and returns, so sys_connect is
            // not run as well.
            metadataCache().execute(null, null).run(source);
            return;
        }
         
        String fileName = getSysScriptPath("sys_connect");
        if (!StringUtils.isEmpty(fileName))
        {
            // With no configured test class, running sys_connect is the test; its exceptions reach
            // the caller.
            executeQuery(null, null, null, 0, fileName, null, 0, CallType.CALL_CONNECT);
        }
        else
        {
            // With neither a test class nor sys_connect, the caller gets an error with code "600".
            ErrorMessage err = new ErrorMessage.Builder()
                    .source(ErrorCategory.RSB)
                    .detail(LicenseExceptions.MESSAGE_KEY, "This provider does not support testing connections.")
                    .detail("exception.code", "600")
                    .buildWithDefaults();
            throw ErrorBuilder.create(err);            
        }
    }

    /**
     * Runs sys_connect when connection pooling is used and generates the schema
     * files when GenerateSchemaFiles is OnStart.
     */
    @Override
    public void onConnect() throws Exception
    {
        // The delegate's connect work runs before any script.
        if (delegate != null)
        {
            delegate.onConnect();
        }
        
        // sys_connect runs here only with connection pooling, and only when it exists in the temp
        // directory or the script store.
        if (settings.isFeatureSupported(ConfigKey.UseConnectionPooling))
        {
            String filename = "sys_connect.rsd";
            if (StringUtils.pathExists(StringUtils.joinPath(settings.getTempDir(), filename))
                    || scriptStore().hasScript(filename))
            {
                executeQuery(null, null, null, 0,
                        StringUtils.joinPath(settings.getTempDir(), filename),
                        null, 0, CallType.CALL_CONNECT);
            }
        }
        // generate schema files on start
        if (!schemaGenerating)
        {
            // As in getColumns, records whether a transaction was begun here so finally ends only
            // that one.
            boolean autoCommit = false;
            try
            {
                // To avoid recursion while generating schemas.
                schemaGenerating = true;
                String autoGenPropNm = settings.getSetting("GenerateSchemaFiles");
                boolean ignoreAutoGen = settings.getBooleanSetting("_ignore_generateschemafiles", false);
                // "OnStart" generation writes schema files for every table and view at once,
                // unlike the per-table "OnUse" mode of getColumns.
                if (StringUtils.equalsIgnoreCase("OnStart", autoGenPropNm) && !ignoreAutoGen)
                {
                    if (transactions().isActive() != null)
                    {
                        transactions().begin();
                        autoCommit = true;
                    }
                    // Null catalog and schema ask settings for tables and views of every catalog
                    // and schema.
                    generateSchemaFiles(null, null);
                }
            }
            finally
            {
                // Runs even when generation fails, ending the transaction and clearing the
                // recursion guard.
                if (autoCommit)
                {
                    transactions().end();
                }
                schemaGenerating = false;
            }
        }
    }
    
    /**
     * This function runs before disconnecting on the physical connection
     */
    @Override
    public void onDisconnect() throws Exception
    {
        // The delegate disconnects first and outside the try, so its failure propagates and the
        // sys_disconnect script is not run.
        if (delegate != null)
        {
            delegate.onDisconnect();
        }
        
        try
        {
            // Errors from the script lookup or run are caught below, so disconnecting continues
            // after a script failure.
            String fileName = getSysScriptPath("sys_disconnect");
            if (!StringUtils.isEmpty(fileName))
            {
                // Passes an empty parameter set rather than null, unlike most other script calls
                // here.
                executeQuery(null, null, null, 0, fileName, new Hashtable<String, Object>(), 0, CallType.CALL_DISCONNECT);
            }
        }
        catch (Exception e)
        {
            // Failures are only logged.
            settings.log(0, LogCategory.ERROR, ExceptionFormatter.format(e));
        }
    }



    /**
     * Forwards unchanged to the superclass; execute calls the superclass version directly.
     */
    @Override
    protected Connection2 executeRequest(DatabaseConnection2 conn, ConnectionContext context, 
        ColumnList columns, int flags, String methodsFileName, Hashtable parameters) throws Exception
    {
        return super.executeRequest(conn, context, columns, flags, methodsFileName, parameters);
    }

    /**
     * Builds ColumnSpec objects from rows of metadata information.
     *
     * @param tableName Table name used for rows without one.
     * @param columnRows Rows with metadata information about columns; entries are cleared while reading.
     * @param includeHiddenColumn Whether hidden columns are returned, after the others.
     * @return The ColumnSpecs built from the metadata information.
     * @throws SqlException
     */
    public ColumnSpec[] buildColumnMetadata(String tableName, List<ResultRow> columnRows, boolean includeHiddenColumn) throws SqlException
    {
        // Visible columns in script order; hidden columns are appended after them once the loop
        // ends.
        List<ColumnSpec> columns = new ArrayList<ColumnSpec>();
        // store the hidden columns, for adding at the end;
        List<ColumnSpec> hiddenColumns = new ArrayList<ColumnSpec>();
        // Next ordinal for a visible column; after the loop it keeps counting for the hidden
        // columns.
        int count = 0;
        // These flags decide whether rows may override the default catalog and schema.
        boolean supportMultipleSchema = settings.isFeatureSupported(ConfigKey.SupportsMultipleSchemas);
        boolean supportMultipleCatalog = settings.isFeatureSupported(ConfigKey.SupportsMultipleCatalogs);
        // With Normalizeschema on, a row whose Normalized value parses false is treated as hidden.
        boolean normalizeSchema = settings.getBooleanSetting("Normalizeschema", false);
        // Defaults start from the settings but are overwritten by row values and carried forward,
        // so a row without BaseCatalogName inherits the last catalog seen; with upper-casing on,
        // the carried value stays upper-cased.
        String defaultBaseCatalogName = settings.getCatalog();
        String defaultBaseSchemaName = settings.getSchema();
         
        // Upper-case catalog, schema, table and column names when required.
        boolean upperCaseNames = settings.isUpperCaseNames();
        // Fills the shared column-name list before the builder is made from it.
        initColumnNames();
        ExtraPropertyBuilder builder = new ExtraPropertyBuilder(metadataColumnNames);
        TypeResolver resolver = settings.getTypeResolver();
         
        // Each entry is nulled right after it is read, so the caller's list holds only nulls
        // afterwards and finished rows are released.
        for (int i = 0; i < columnRows.size(); i++)
        {
            ResultRow colRow = (ResultRow)columnRows.get(i);
            columnRows.set(i, null);
             
            // SystemDataType serves as the type name when DataTypeName is empty.
            String typeName = colRow.getValue("DataTypeName");
             
            if (StringUtils.isEmpty(typeName))
            {
                typeName = colRow.getValue("SystemDataType");
            }
            // A non-empty References value marks a reference column; together with IsKey this is
            // passed to the resolver.
            String referenceTableName = colRow.getValue("References");
            boolean haveReference = !StringUtils.isEmpty(referenceTableName);
             
             
            boolean isKey = StringUtils.toBoolean(colRow.getValue("IsKey"), false);
            boolean isReadOnly = StringUtils.toBoolean(colRow.getValue("IsReadOnly"), false);
            boolean isDbGenerated = StringUtils.toBoolean(colRow.getValue("IsDBGenerated"), false);
            boolean isAutoincrement = StringUtils.toBoolean(colRow.getValue("IsAutoIncrement"), false);
             
            // Scale is taken from the first non-null of NumericScale, decimal_digits and scale.
            String scaleStr = colRow.getValue("NumericScale");
            if (scaleStr == null)
            {
                scaleStr = colRow.getValue("NumericScale");
            }
 
            if (scaleStr == null)
            {
                scaleStr = colRow.getValue("decimal_digits");
            }
             
            if (scaleStr == null) //get scale if exists property as scale.
            {
                scaleStr = colRow.getValue("scale");
            }
            
            // Precision comes from NumericPrecision, falling back to precision.
            String precisionStr = colRow.getValue("NumericPrecision");
            if (precisionStr == null) //get precision if exists property as precision.
            {
                precisionStr = colRow.getValue("precision");
            }
             
            // A null result means the type name has no mapping and takes the string branch below.
            String mappedType = getJavaType(typeName);
             
            int precisionFromDatabase = -1;

            // Size as given by the script; -1 stands for no usable size.
            String colLen = colRow.getValue("ColumnSize");

            // "longvarchar" always uses longVarcharSize and ignores ColumnSize; otherwise "255"
            // gives 255, while a missing or unparseable value gives -1.
            if (StringUtils.equals("longvarchar", typeName))
            {
                precisionFromDatabase = longVarcharSize;
            }
            else if (colLen == null)
            {
                precisionFromDatabase = -1;
            }
            else
            {
                precisionFromDatabase = StringUtils.toInt(colLen, -1);           
            }
            int baseType;
            int precision;
            int scale;
            int nativeType;
            // Unmapped types are resolved from their own SQL type, then reported as string and
            // VARCHAR with precision and scale of 0; the resolver's size and scale feed
            // resolveSize to produce the reported size.
            if (mappedType == null)
            {
                nativeType = TypeUtils.sqlTypeOf(typeName);
                //
                // Get the default resolution for the column with no mapped type.
                //
                ColumnTypeInfo resolved;
                try
                {
                    resolved = resolver.resolve(nativeType, Integer.valueOf(precisionFromDatabase), precisionStr, scaleStr, isKey || haveReference);                    
                }
                catch (Exception e)
                {
                    // Resolver failures are rethrown as RSB errors, which ends the whole build.
                    throw ErrorBuilder.create(e, ErrorCategory.RSB);                    
                }
                precision = 0;
                scale = 0;
                mappedType = "string";
                baseType = resolver.resolveSize(nativeType, resolved.size, resolved.scale, mappedType, isKey || haveReference);
                nativeType = java.sql.Types.VARCHAR;
            }
            else
            {
                // Mapped types are resolved from the mapped type's SQL type, and size, precision
                // and scale are taken from the resolver.
                nativeType = TypeUtils.sqlTypeOf(mappedType);
                //
                // Resolve with the mapped type.
                //
                ColumnTypeInfo resolved;
                try
                {
                    resolved = resolver.resolve(nativeType, Integer.valueOf(precisionFromDatabase), precisionStr, scaleStr, isKey || haveReference);
                }
                catch (Exception e)
                {
                    throw ErrorBuilder.create(e, ErrorCategory.RSB);                    
                }
                baseType = resolved.size;
                precision = resolved.precision;
                scale = resolved.scale;
            }
                        
            // Columns are nullable unless they are keys, when not stated
            String isNullStr = colRow.getValue("IsNullable");
            // is_nullable is the fallback for IsNullable.
            if (isNullStr == null)
            {
                isNullStr = colRow.getValue("is_nullable");
            }
            // When neither gives a value, a column is nullable unless it is a key; a key column
            // with no IsNullable is reported not nullable.
            boolean nullable = StringUtils.toBoolean(isNullStr, !isKey);
             
            // IsOwnedByDB defaults to true only for columns that are both key and read-only.
            boolean ownedByDb = StringUtils.toBoolean(colRow.getValue("IsOwnedByDB"), isKey && isReadOnly);
            boolean hidden = StringUtils.toBoolean(colRow.getValue("IsHidden"), false);
            // Normalized is checked only for columns not already hidden; an empty value, or one
            // that does not parse (default true), keeps the column visible.
            if (!hidden && normalizeSchema)
            {
                String normalized = colRow.getValue("Normalized");
                if (!StringUtils.isEmpty(normalized))
                {
                    if (!StringUtils.toBoolean(normalized, true))
                    {
                        hidden = true;
                    }
                }
            }
            
            // Hidden columns are dropped entirely unless includeHiddenColumn is set;
            // readColumnDefinitions always sets it.
            if (includeHiddenColumn || !hidden)
            {
                if (supportMultipleSchema || supportMultipleCatalog)
                {
                    // A row's catalog is used when either feature is supported, its schema only
                    // with multiple schemas.
                    if (colRow.getValue("BaseCatalogName") != null)
                    {
                        defaultBaseCatalogName = colRow.getValue("BaseCatalogName");
                    }
                    if (supportMultipleSchema && colRow.getValue("BaseSchemaName") != null)
                    {
                        defaultBaseSchemaName = colRow.getValue("BaseSchemaName");
                    }        
                }
                
                // A row without TableName takes the tableName argument, which may itself be null.
                String baseTableName = colRow.getValue("TableName");
                if (baseTableName == null)
                   baseTableName = tableName;

                String columnName = colRow.getValue("ColumnName");  
                    
                //
                // Update mixed or lower case names to default casing as required
                //
                if (upperCaseNames)
                {
                    // The no-argument toUpperCase uses the JVM's default locale.
                    if (defaultBaseCatalogName != null)
                        defaultBaseCatalogName = defaultBaseCatalogName.toUpperCase();
                    if (defaultBaseSchemaName != null)
                        defaultBaseSchemaName = defaultBaseSchemaName.toUpperCase();
                    if (baseTableName != null)
                        baseTableName = baseTableName.toUpperCase();
                    if (columnName != null)
                        columnName = columnName.toUpperCase();
                }

                // Visible columns take the running ordinal; hidden columns get 0 here and are
                // renumbered after the loop.
                int mcount = 0;
                if (hidden)
                {
                    mcount = 0;
                }
                else
                {
                    mcount = count;
                    count++;
                }    
                

                // Type, size, precision and scale come from the resolution above; the property
                // list is built from the whole row.
                ColumnSpec spec = new ColumnSpec (mcount,
                                             defaultBaseCatalogName,
                                             defaultBaseSchemaName,
                                             baseTableName,
                                             columnName,
                                             nativeType,
                                             TypeUtils.javaTypeOf(mappedType),
                                             baseType,
                                             precision,
                                             scale,
                                             isDbGenerated,
                                             ownedByDb,    
                                             hidden,   
                                             nullable,   
                                             isReadOnly,
                                             isKey,
                                             isAutoincrement,
                                             colRow.getValue("Description"),
                                             referenceTableName,
                                             builder.build(colRow));
                if (hidden)
                {
                    hiddenColumns.add(spec);
                }
                else
                {
                    columns.add(spec);
                }
            }
        }
         
        // Hidden columns are rebuilt through ColumnSpec.withUpperCase with ordinals continuing
        // after the visible ones; three visible columns numbered 0, 1, 2 and two hidden ones give
        // the hidden ones 3 and 4.
        for (ColumnSpec spec:hiddenColumns)
        {
            columns.add(ColumnSpec.withUpperCase(spec, count++, spec.getCatalog(), spec.getSchema(), spec.getTable(), spec.getName(), 
                    spec.getDataTypeName(), spec.getSize(), spec.getDisplaySize(), spec.getDigits(), spec.getNullable(),
                    spec.getComment(), spec.getDefaultValue(), spec.isSigned(), spec.isReadOnly(), spec.isAutoIncrement(), 
                    spec.isCaseSensitive(), spec.isSearchable(), spec.isCurrency(), spec.isWritable(), spec.getReferences(), spec.getProperties()));
        }
        // Visible columns in script order, then hidden ones in script order.
        return (ColumnSpec[])columns.toArray(new ColumnSpec[columns.size()]);
    }
    
    /**
     * Metadata stored in the database is fetched and rows are returned to build column metadata
     * @param catalog
     * @param schema
     * @param table
     * @return array of ColumnSpecs representing database columns
     * @throws Exception
     */
    private ColumnSpec[] readColumnDefinitions(String catalog, String schema, String table) throws Exception
    {
        List<ResultRow> colRows = new ArrayList<ResultRow>();
        // Without sys_tablecolumns this returns null, which lets getColumns ask the delegate.
        String fileName = getSysScriptPath("sys_tablecolumns");
        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>(); 
            // Filters are added only when non-null, so a null table asks for the columns of every
            // table the script returns.
            if (table!=null)
            {
                parameters.put("TableName", table);
            }
            if (catalog!=null)
            {
                parameters.put("CatalogName", catalog);
            }
            if (schema!=null)
            {
                parameters.put("SchemaName", schema);
            }
            // When the settings skip table columns the script is not run, and the empty list
            // yields an empty, non-null array.
            if (colRows.size() == 0 && !settings.isSkipTableColumns())
            {
                SqlException sqlex = null;
                try 
                { 
                    colRows = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
                }
                catch (SqlException sex)
                {
                    sqlex = sex;
                    
                    // Same case-sensitivity hint for "404" failures as the other script readers.
                    if (settings.getConfigFlag(ConfigKey.CaseSensitive, false) && StringUtils.equals("404", ErrorBuilder.codeOf((ErrorMessage)null, (Throwable)sqlex)))
                    {
                        throw ErrorBuilder.wrap(sqlex, new ErrorMessage.Builder()
                                .source(ErrorCategory.RSB)
                                .message(sqlex.getMessage() + "\r\n" + 
                                        LicenseExceptions.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.",
                                    DriverInfo.productName))
                                    .detail("exception.code", "404").buildWithDefaults());
                    }
                    else
                    {
                       throw sqlex;
                    }
                }
            }
            // Hidden columns are included, appended after the visible ones.
            return buildColumnMetadata(table, colRows, true);
        }
        
        return null;
    }
    
    /**
     * 
     * @return An array of TableInfo objects from the sys_tables script, or null without one
     * @throws Exception 
     */    
    private TableInfo[] readTableList(String catalog, String schema, String name, String[] types) throws Exception
    {
        // Returns null only when no sys_tables script exists; otherwise an array, possibly empty.
        String fileName = getSysScriptPath("sys_tables");
        if (!StringUtils.isEmpty(fileName))
        {
            Hashtable<String, Object> parameters = new Hashtable<String, Object>();             
            if (catalog!=null)
            {
                parameters.put("CatalogName", catalog);
            }
            if (schema!=null)
            {
                parameters.put("SchemaName", schema);
            }
            if (name!=null)
            {
                parameters.put("TableName", name);
            }
            if (types!=null)
            {
                // The requested types go to the script as a List; rows are also filtered by type
                // below.
                parameters.put("TableType", Arrays.asList(types));    
            }
            
            List<ResultRow> rows = null;
            SqlException sqlex = null;            
            List<TableInfo> tables = new ArrayList<TableInfo>();
            
            if (rows==null || rows.size() < 1)
            {
                try
                {
                    // The script runs once per call; other failures pass through unchanged.
                    rows = executeQuery(null, null, null, 0, fileName, parameters, 0, CallType.CALL_TABLE_META);
                }
                catch (SqlException sex)
                {
                    sqlex = sex;
                    
                    // Same case-sensitivity hint for "404" failures.
                    if (settings.getConfigFlag(ConfigKey.CaseSensitive, false) && StringUtils.equals("404", ErrorBuilder.codeOf((ErrorMessage)null, (Throwable)sqlex)))
                    {
                        throw ErrorBuilder.wrap(sqlex, new ErrorMessage.Builder()
                                .source(ErrorCategory.RSB)
                                .message(sqlex.getMessage() + "\r\n" + 
                                        LicenseExceptions.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.",
                                    DriverInfo.productName))
                                    .detail("exception.code", "404").buildWithDefaults());
                    }
                    else
                    {
                       throw sqlex;
                    }
                }                
            }
            
            // Lookup set of table names, lower-cased, from the ReplicationSkipGetDeleted setting.
            Hashtable<String, Object> replicationSkipDeletedTable = new Hashtable<String, Object>(); 
            String skipdeletedTablesProp[] = settings.getConfigArray(ConfigKey.ReplicationSkipGetDeleted);
            for (String tableName: skipdeletedTablesProp)
            {
                replicationSkipDeletedTable.put(tableName.toLowerCase(), true);
            }             
            
            ExtraPropertyBuilder builder = new ExtraPropertyBuilder(null);
            for (ResultRow row : rows)
            {
                // With types given, rows with an empty TableType or a type not in the array are
                // skipped; types {"TABLE"} drops VIEW rows and rows without a type.
                String tableType = row.getValue("TableType");
                // Only show specific table types
                if (types != null && (StringUtils.isEmpty(tableType) || !StringUtils.containsString(types, tableType))) 
                {
                    continue;
                }

                String baseCatalogName = row.getValue("BaseCatalogName");
                String baseSchemaName = row.getValue("BaseSchemaName");
                String tableName = row.getValue("TableName");
                String refRem = row.getValue("Description");
                boolean isHidden = StringUtils.toBoolean(row.getValue("IsHidden"), false);                                
                // Catalog and schema filtering keeps rows without their own names, matching
                // ignoring case, as in getProcedures.
                boolean matchcata = (catalog == null || baseCatalogName == null ||
                                     catalog.equalsIgnoreCase(baseCatalogName));
                boolean matchsch = (schema == null || baseSchemaName == null ||
                                     schema.equalsIgnoreCase(baseSchemaName));
                if (matchcata && matchsch)
                {
                     // Tables listed in ReplicationSkipGetDeleted do not support getting deleted rows
                     boolean supportsGetDeleted = StringUtils.toBoolean(row.getValue("SupportGetDeleted"), true);
                     // Support stays true only when the row does not say false and the normalized
                     // table name is not in the skip set.
                     if (supportsGetDeleted)
                     {
                         supportsGetDeleted = !replicationSkipDeletedTable.containsKey(StringUtils.normalizeName(tableName));
                     }
                     // The final value is written back into the row before the property list is
                     // built, so the properties carry it.
                     row.setValue("SupportGetDeleted", !supportsGetDeleted ? "false" : "true");
                     List<String> properties = builder.build(row);
                     // The fifth argument is always null; IsHidden defaults to false.
                     tables.add(new TableInfo(getCatalogName(baseCatalogName),
                             getSchemaName(baseSchemaName),
                             tableName,
                             tableType,
                             null,
                             refRem,
                             isHidden,
                             properties));
                }
            }

            return (TableInfo[])tables.toArray(new TableInfo[tables.size()]);
        }
        
        return null;
    }

    /**
     * Runs CREATE TABLE through the sys_tables script.
     * @param ctx
     * @return Connection2, or null without a sys_tables script
     * @throws Exception 
     */
    private Connection2 createTable(ConnectionContext ctx) throws Exception
    {
        // Returns null without sys_tables so execute passes CREATE TABLE to the delegate.
        QueryText query = ctx.getQuery();
        String fileName = getSysScriptPath("sys_tables");               
        if (StringUtils.isEmpty(fileName))
            return null;       
        TableCreateInfo create = query.getTableCreate();
        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
        // The script receives the table name, the full query text and the column arrays.
        parameters.put("table", create.getName());
        parameters.put("query", query.getText());
        
        // Column definitions become parallel lists, one entry per column.
        writeColumnArrays(parameters, create.getColumns(), false);
        boolean validate = false;
        // When the settings grant "create", the method and existence checks below are skipped.
        if (settings.hasPermission("create"))
        {
            validate = true;
        }
        if (!validate)
        {           
            // The script's first row must list a method containing "post", ignoring case, or
            // CREATE TABLE is refused.
            List<ResultRow> rows = executeQuery(fileName, true);            
            ResultRow source = rows.get(0);
            String methods = source.getValue("info:methods");
            if (methods == null || !methods.toLowerCase().contains("post"))
            {
                throw ErrorBuilder.create(ErrorCategory.RSB, "The query cannot be executed: [CREATE TABLE] is not supported.");
            }
            // An existing table ends the call: IF NOT EXISTS returns an empty result with no
            // columns, otherwise an error names the table.
            if (settings.lookupTable(null, null, create.getName()).size() > 0)
            {
                if (create.isIfNotExists())
                {
                    return new ViewExecutor(settings, null).execute(new ColumnSpec[0], new Vector<Vector>()).getResult();
                }
                else
                {
                    throw ErrorBuilder.create(ErrorCategory.RSB,  "The table [{0}] already exists.", new Object[]{create.getName()});
                }
            }            
        }
        // Runs on its own DbConnection, closed in finally whether or not the script succeeds.
        DatabaseConnection2 conn = new DbConnection(settings, new ConnectionContext(query, 1, null, null));
        try
        {
            // Runs as a table-data call with flag 1; the result reports a count of 0 from
            // ViewExecutor.
            executeQuery(conn, conn.getContext(), null, 0, fileName, parameters, 1, CallType.CALL_TABLE_DATA);
            return new ViewExecutor(settings, null).execute(0).getResult();
        }
        finally
        {
            conn.close();
        }
    }
    
    /**
     * Runs DROP TABLE through the sys_tables script.
     * @param ctx
     * @return Connection2, or null without a sys_tables script
     * @throws Exception 
     */
    private Connection2 dropTable(ConnectionContext ctx) throws Exception
    {
        // Mirrors createTable for DROP TABLE; returns null without sys_tables so the delegate can
        // handle it.
        QueryText query = ctx.getQuery();
        String fileName = getSysScriptPath("sys_tables");               
        if (StringUtils.isEmpty(fileName))
            return null;
        DropTableAction drop = query.getTableDrop();
        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
        parameters.put("table", drop.getName());
        parameters.put("query", query.getText());

        boolean validate = false;
        // When the settings grant "drop", the checks below are skipped.
        if (settings.hasPermission("drop"))
        {
            validate = true;
        }
        if (!validate)
        {                      
            List<ResultRow> rows = executeQuery(fileName, true);
            ResultRow source = rows.get(0);
            String methods = source.getValue("info:methods");
            // The script must list a method containing "delete", ignoring case.
            if (methods == null || !methods.toLowerCase().contains("delete"))
            {
                throw ErrorBuilder.create(ErrorCategory.RSB, "The query cannot be executed: [DROP TABLE] is not supported.");
            }
            TableName tname = drop.getTableName();
            // A missing table with IF EXISTS returns a result built with -1; otherwise an error
            // names the table.
            if (settings.lookupTable(tname.getCatalog(), tname.getSchema(), tname.getName()).size() <= 0)
            {
                if (drop.isIfExists())
                {
                    return new ViewExecutor(settings, null).execute(-1).getResult();
                }
                else
                {
                    throw ErrorBuilder.create(ErrorCategory.RSB,  "The table [{0}] does not exist.", new Object[]{drop.getName()});
                }                
            }
        }
        // Own connection, closed in finally.
        DatabaseConnection2 conn = new DbConnection(settings, new ConnectionContext(query, 1, null, null));
        try
        {
            // Table-data call with flag 3; no column arrays are sent for a drop.
            executeQuery(conn, conn.getContext(), null, 0, fileName, parameters, 3, CallType.CALL_TABLE_DATA);
            return new ViewExecutor(settings, null).execute(0).getResult();
        }
        finally
        {
            conn.close();
        }
    }
    
    /**
     * Runs ALTER TABLE through the sys_tables script of the temp directory or the script store.
     * @param ctx
     * @return Connection2, or null without a sys_tables script
     * @throws Exception 
     */
    private Connection2 alterTable(ConnectionContext ctx) throws Exception
    {
        QueryText query = ctx.getQuery();
        // Unlike create and drop, the script is located by checking the temp directory and the
        // script store rather than the metadata cache.
        String fileName = "sys_tables.rsd";
        String filePath = StringUtils.joinPath(settings.getTempDir(), fileName);
        if (!StringUtils.fileExists(new File(filePath)) && !scriptStore().hasScript(fileName))
            return null;
        
        AlterTableInfo alter = query.getTableAlter();
        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
        parameters.put("table", alter.getName());
        parameters.put("query", query.getText());

        AlterTableAction2 xta = alter.getAction();
        
        // The action kind becomes the alteroption text; other kinds send no alteroption.
        switch(xta.getKind())
        {
            case ADD_COLUMN:
            {
                parameters.put("alteroption", "ADD COLUMN");
            }
            break;
            case ALTER_COLUMN:
            {
                parameters.put("alteroption", "ALTER COLUMN");
            }
            break;
            case DROP_COLUMN:
            {
                parameters.put("alteroption", "DROP COLUMN");
            }
            break;            
            default:
            break;
        }

        // The column arrays are filled for every kind, including DROP COLUMN.
        writeColumnArrays(parameters, xta.getColumns(), xta.getKind() == AlterTableAction.DROP_COLUMN);
        boolean validate = false;
        // When the settings grant "alter", the checks below are skipped.
        if (settings.hasPermission("alter"))
        {
            validate = true;
        }
        if (!validate)
        {
            List<ResultRow> rows = executeQuery(fileName, true);            
            ResultRow source = rows.get(0);
            String methods = source.getValue("info:methods");
            // The script must list a method containing "merge", ignoring case.
            if (methods == null || !methods.toLowerCase().contains("merge"))
            {
                throw ErrorBuilder.create(ErrorCategory.RSB, "The query cannot be executed: [ALTER TABLE] is not supported.");
            }           
            
            // make sure table exists already
            TableName tname = alter.getTableName();
            if (settings.lookupTable(tname.getCatalog(), tname.getSchema(), tname.getName()).size() <= 0)
            {           
                // A missing table with IF EXISTS returns an empty result with no columns;
                // otherwise an error names the table.
                if (alter.isIfExists())
                {
                    return new ViewExecutor(settings, null).execute(new ColumnSpec[0], new Vector<Vector>()).getResult();
                }
                else
                {
                    throw ErrorBuilder.create(ErrorCategory.RSB,  "The table [{0}] does not exist.", new Object[]{alter.getName()});
                }                
            }
        }
        // Own connection, closed in finally.
        DatabaseConnection2 conn = new DbConnection(settings, new ConnectionContext(query, 1, null, null));
        try
        {
            // Table-data call with flag 2.
            executeQuery(conn, conn.getContext(), null, 0, fileName, parameters, 2, CallType.CALL_TABLE_DATA);
            return new ViewExecutor(settings, null).execute(0).getResult();
        }
        finally
        {
            conn.close();
        }        
    }
    
    /**
     * Writes one list per column attribute, where index i of every list describes column i;
     * nothing is added when cols is null, so the script sees no column keys.
     */
    private static void writeColumnArrays(Hashtable<String, Object> parameters,
             ColumnDefinitions<ColumnType> cols, boolean isDrop) throws SqlException
    {
        if (cols != null)
        {
            ArrayList<String> nameList = new ArrayList<String>();
            ArrayList<String> dataTypeList = new ArrayList<String>();
            ArrayList<String> rsbDataTypeList = new ArrayList<String>();
            ArrayList<String> isKeyList = new ArrayList<String>();
            ArrayList<String> columnSizeList = new ArrayList<String>();
            ArrayList<String> scaleList = new ArrayList<String>();
            ArrayList<String> isNullableList = new ArrayList<String>();
            ArrayList<String> columnDefaultList = new ArrayList<String>();
            ArrayList<String> autoIncrementList = new ArrayList<String>();

            for (ColumnType col : cols)
            {
                nameList.add(col.name);                     
                dataTypeList.add(col.sqlType);      
                rsbDataTypeList.add(col.label);                                      
                // Boolean attributes are sent as "true" or "false" strings.
                isKeyList.add(col.primaryKey ? "true" : "false");
                columnSizeList.add(col.lengthSpec);
                scaleList.add(col.scaleSpec);
                isNullableList.add(col.nullable ? "true" : "false");
                columnDefaultList.add(col.defaultValue);
                autoIncrementList.add(col.description);
            }
            parameters.put("columnname", nameList);
            parameters.put("datatype", dataTypeList);
            parameters.put("rsbdatatype", rsbDataTypeList);
            parameters.put("iskey", isKeyList);
            parameters.put("columnsize", columnSizeList);
            parameters.put("scale", scaleList);
            parameters.put("isnullable", isNullableList);
            parameters.put("columndefault", columnDefaultList);        
            parameters.put("autoincrement", autoIncrementList);       
        }
    }    

    
    /**
     * 
     * @param row
     * @return A flat list of key and value pairs for each property in the row that has a value
     */
    private static List<String> toPropertyList(ResultRow row) throws SqlException
    {
        // Flattens a row into alternating key and value entries, using the value at index 0 and
        // skipping null values; a row with A="1" and B=null gives ["A", "1"].
        String[] keys = row.getKeys();
        List<String> properties = new ArrayList<String>();
        for (String key : keys)
        {
            if (row.getValue(key, 0) != null)
            {
                properties.add(key);
                properties.add(row.getValue(key, 0));
            }
        }
        return properties; 
    }
    
    /**
     * Fills the shared name list once; later calls see it non-null and leave it as it is.
     */
    private static void initColumnNames()
    {
        if (null == metadataColumnNames)
        {
            metadataColumnNames = new String[] 
            {
                "IsKey",
                "IsReadOnly",
                "IsDBGenerated",
                "IsAutoIncrement",
                "NumericScale",
                "ColumnSize",
                "IsNullable",
                "TableName",
                "IsOwnedByDB",
                "IsHidden",
                "ColumnName",
                "BaseCatalogName",
                "BaseSchemaName",
                "Description",
                "References",
                "DataTypeName",
                "decimal_digits",
                "scale"
           };
        }
    }
    
    /**
     * Writes a table's schema file by running the CreateSchema.rsb script with the output path in
     * the temp directory.
     */
    private void generateSchemaFile(String catalog, String schemaName, String table) throws SqlException
    {
        // Marks the settings before the script runs; the meaning of 2048 is defined outside this
        // class.
        this.settings.setProperty(2048, "CREATE SCHEMA");
        String fileName = "CreateSchema";
        String sysSchemaFileName = table + "." + "rsd";
        // A table whose script is already known (FROM_SCRIPTINFO) needs no file; errors from this
        // status check are ignored and generation goes ahead.
        try
        {
            // Nothing to generate when the table's script already exists
            if (TypeUtils.getFileStatus(settings.getTempDir(), scriptStore(), table) == FileStatus.FROM_SCRIPTINFO)
                return;
        } catch (Exception e){         
        }
              
        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
        
        String key = "FileName";            
        // The temp directory is created when missing so the script has somewhere to write.
        String outFile = settings.getTempDir();
 		if (!StringUtils.pathExists(outFile))
		{
			StringUtils.createDirectory(outFile);
		}
 
        parameters.put("TableName", table);
        // Output file is the table name plus ".rsd" inside the temp directory.
        parameters.put(key, StringUtils.joinPath(outFile, sysSchemaFileName));
        // The schema is sent only with multiple-schema support, falling back to the "schema"
        // setting; an empty result sends nothing.
        if (settings.isFeatureSupported(ConfigKey.SupportsMultipleSchemas))
        {
            if (StringUtils.isEmpty(schemaName))
            {
                schemaName = this.settings.getSetting("schema");
            }
            if (!StringUtils.isEmpty(schemaName))
            {
                parameters.put("SchemaName", schemaName);
            }
        }
        
        // The catalog is sent only with multiple-catalog support, falling back to the "catalog"
        // setting.
        if (settings.isFeatureSupported(ConfigKey.SupportsMultipleCatalogs))
        {
            if (StringUtils.isEmpty(catalog))
            {
                catalog = this.settings.getSetting("catalog");
            }
            if (!StringUtils.isEmpty(catalog))
            {
                parameters.put("CatalogName", catalog);
            }
        }
        try
        {
            // Script failures are logged and not rethrown, so callers continue with the next
            // table.
            executeQuery(null, null, null, 0, fileName + "." + "rsb", parameters, 1, CallType.CALL_TABLE_DATA);
        }
        catch (Exception e)
        {
            settings.log(0, LogCategory.ERROR, StringUtils.formatException(e));
        }
    }
     
    /**
     * Generates the schema files of all tables and views.
     * @param catalog
     * @param defaultSchema
     */
    private void generateSchemaFiles (String catalog, String defaultSchema) throws SqlException
    {
        // Start empty so a failed fetch still leaves a list to loop over.
        TableList ts = new TableList();
        TableList vs = new TableList();
        try
        {
            // Failures to list tables or views are logged and leave that list empty.
            ts = settings.getTables(catalog, defaultSchema, null, false);
        }
        catch (Exception ignore)
        {
            settings.getLogger().log(0, LogCategory.EXCEPTION, ignore);
        }
        try
        {
            vs = settings.getViews(catalog, defaultSchema, null, false);
        }
        catch (Exception ignore)
        {
            settings.getLogger().log(0, LogCategory.EXCEPTION, ignore);
        }

        for (int i = 0; i < ts.size(); i++)
        {
            TableInfo tab = ts.get(i);
            // Only entries of type TABLE are taken from the table list, and only VIEW entries from
            // the view list, ignoring case.
            if (StringUtils.equalsIgnoreCase("TABLE", tab.getType()))
                generateSchemaFile(tab.getCatalog(), tab.getSchema(), tab.getName());
        }

        for (int i = 0; i < vs.size(); i++)
        {
            TableInfo view = vs.get(i);
            if (StringUtils.equalsIgnoreCase("VIEW", view.getType()))
                generateSchemaFile(view.getCatalog(), view.getSchema(), view.getName());
        }
    }
}
