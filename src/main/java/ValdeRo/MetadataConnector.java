package ValdeRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * MetadataConnector — lightweight wrapper for schema discovery.
 *
 * <p>This class provides a simple API for connecting to a SQL endpoint
 * and retrieving schema metadata (tables, columns, views, procedures).
 */
public class MetadataConnector {

    private ConnectionManager connectionFactory;
    private ConnectionProperties connection;
    private Exception lastError;
    private boolean propsLoaded;

    private boolean cacheEnabled = false;

    // Task executor and the driver context built on it
    private TaskExecutor executor = new TaskExecutor();
    private DriverContext driverContext = new DriverContext(executor);

    public ConnectionProperties getConnection() {
        return connection;
    }

    /**
     * Open a connection to the endpoint.
     *
     * <p>Errors are not thrown but kept, see {@link #getLastError()}.
     *
     * @param endpoint the connection string
     */
    public void connect(String endpoint) {
        lastError = null;
        try {
            if (!propsLoaded)
                loadConfig(endpoint);
            if (connectionFactory == null)
                connectionFactory = ConnectionManager.create(driverContext);
            connection = (ConnectionProperties)connectionFactory.connect("JDBC Driver", endpoint, null, null);

            if (connection != null && !connection.isOpen())
                connection.open();
        }
        catch (Exception ex) {
            lastError = ex;
        }
    }

    /**
     * Connect to the endpoint and throw if the connection fails.
     *
     * @param endpoint the connection string
     * @throws Exception on connection failure
     */
    public void connectOrThrow(String endpoint) throws Exception {
        connect(endpoint);
        if (lastError != null)
            throw lastError;
        connection.verify();
    }

    /** Close the active connection, suppressing any errors. */
    public void close() {
        try {
            if (connection != null) connection.close();
        }
        catch (Exception ex) {
            // ignored
        }
    }

    /** Shutdown the task executor, suppressing any errors. */
    public void shutdown() {
        try {
            if (executor != null) executor.shutdown();
        }
        catch (Exception ex) {
            // ignored
        }
    }

    /** Sets whether the connection properties have already been checked. */
    public void setPropsLoaded(boolean propsLoaded) {
        this.propsLoaded = propsLoaded;
    }

    /**
     * Returns the last error from connecting.
     *
     * @return the last error, or {@code null} if no error
     */
    public Exception getLastError() {
        return lastError;
    }

    /**
     * Retrieve the list of tables visible from the connection.
     *
     * @return string arrays containing table metadata
     * @throws Exception creating statement or resultset
     */
    public List<String[]> getTables() throws Exception {
        List<String[]> tables = new ArrayList<>();
        AbstractTask stmt = null;
        Connection2 rs = null;
        try {
            if (connection != null) {
                stmt = query(connection, "select CatalogName, SchemaName, TableName, TableType, Description from sys_tables");
                rs = stmt.run();
                while (rs.next()) {
                    if (rs.getValue(1) == null || !StringUtils.equalsIgnoreCase((String)rs.getValue(1), "UserViews"))
                        tables.add(new String[]{(String)rs.getValue(0), (String)rs.getValue(1), (String)rs.getValue(2), (String)rs.getValue(3), (String)rs.getValue(4)});
                }
            }
            return tables;
        }
        finally {
            if (rs != null ) {
                try { rs.close(); } catch(Exception ex){}
            }
            if (stmt != null) {
                try { stmt.close(); } catch(Exception ex){}
            }
        }
    }

    /**
     * Retrieve the list of columns for a table.
     *
     * @param catalog the catalog, not filtered on if empty
     * @param schema  the schema
     * @param table   the table
     * @return string arrays containing column metadata
     * @throws Exception creating statement or resultset
     */
    public List<String[]> getColumns(String catalog, String schema, String table) throws Exception {
        List<String[]> columns = new ArrayList<>();
        AbstractTask query = null;
        Connection2 rs = null;
        try {
            String sql = "SELECT ColumnName, DataTypeName, Length, IsKey, IsReadOnly, Description FROM sys_tablecolumns";
            String[] columnNames = new String[]{"CatalogName", "SchemaName", "TableName"};
            String[] columnValues = new String[]{catalog, schema, table};

            query = buildQuery(connection, sql, columnNames, columnValues);
            rs = query.execute(query.getParameters());
            int columnCount = 0;
            while (rs.next()) {
                String columnName = (String)rs.getValue(0);
                if (StringUtils.isEmpty(columnName))
                    columnName = "UnknowColumn_" + columnCount++;
                String dataType = (String)rs.getValue(1);
                if (StringUtils.isEmpty(dataType))
                    dataType = "string";
                String length = rs.getValue(2) == null ? "" : ((Integer)rs.getValue(2)).intValue() + "";
                if (StringUtils.isEmpty(length))
                    length = "";
                boolean isKey = (Boolean)rs.getValue(3);
                boolean isReadOnly = (Boolean)rs.getValue(4);
                String desc = (String)rs.getValue(5);
                if (StringUtils.isEmpty(desc))
                    desc = "";
                columns.add(new String[]{columnName, dataType, length, isKey + "", isReadOnly + "", desc});
            }
            return columns;
        }
        finally {
            if (rs != null ) {
                try { rs.close(); } catch(Exception ex){}
            }
            if (query != null) {
                try { query.close(); } catch(Exception ex){}
            }
        }
    }

    /**
     * Execute a simple query and return the resultset directly.
     * Reconnects first if the statement needs an open connection.
     *
     * @param connProps connection used when none is open
     * @param sql       the query
     * @return the resultset
     * @throws Exception creating or executing the statement
     */
    public Connection2 executeQuery(ConnectionProperties connProps, String sql) throws Exception {
        ConnectionProperties connectionProps = this.connection;
        if (connectionProps == null)
            connectionProps = connProps;
        AbstractTask query = connectionProps.getStatementFactory().createStatement(connectionProps, 1, sql);
        if ((query.getFlags() & 0x0002) > 0 && !connectionProps.isOpen()) {
            connect(connectionProps.getConnectionString());
            if (getLastError() != null)
                throw getLastError();
            query.setConnection(connection);
        }
        return query.execute(new ColumnList());
    }

    /**
     * Retrieve the list of views visible from the connection.
     *
     * @return string arrays containing user view metadata
     * @throws Exception creating statement or resultset
     */
    public List<String[]> getViews() throws Exception {
        List<String[]> columns = new ArrayList<>();
        AbstractTask query = null;
        Connection2 rs = null;
        try {
            if (connection != null) {
                String sql = String.format("SELECT CatalogName ,SchemaName ,TableName ,TableType, Description FROM sys_tables WHERE TableType = 'VIEW' AND SchemaName = '%s'", "UserViews");
                query = query(connection, sql);
                rs = query.execute(query.getParameters());
                while (rs.next()) {
                    columns.add(new String[]{(String)rs.getValue(0), (String)rs.getValue(1),(String)rs.getValue(2)});
                }
            }
            return columns;
        }
        finally {
            if (rs != null ) {
                try { rs.close(); } catch(Exception ex){}
            }
            if (query != null) {
                try { query.close(); } catch(Exception ex){}
            }
        }
    }

    public void createView(String viewName, String selectSql) throws Exception {
        AbstractTask query = null;
        Connection2 rs = null;
        try {
            if (connection != null) {
                SqlTextVisitor sqlVisitor = connection.getSqlVisitor();
                CreateViewStatement cv = new CreateViewStatement(sqlVisitor);
                cv.setReplace(true);
                TableName vName = TableName.parse(viewName);
                cv.setName(vName.getName());
                cv.setQuery(QueryText.of(selectSql).getStatement());

                Query query2 = Query.create(sqlVisitor);
                query2.add(cv);

                String sql = query2.toSql();
                query = query(connection, sql);
                rs = query.execute((ColumnList) null);
            }
        }
        finally {
            if (rs != null ) {
                try { rs.close(); } catch(Exception ex){}
            }
            if (query != null) {
                try { query.close(); } catch(Exception ex){}
            }
        }
    }

    public List<HashMap<String, Object>[]> getProcedures() {
        List<HashMap<String, Object>[]> mdList = new ArrayList<>();
        try {
            if (connection == null) return mdList;
            for (String schemaName : connection.getListProperty(ConfigKey.CreateSchemaProcedures)) {
                RoutineRecord[] routines = connection.getProcedures(connection.getCatalog(), connection.getSchema(), StringUtils.normalize(schemaName));

                if (routines != null && routines.length == 1) {
                    ColumnDescriptor[] cdList = connection.getProcedureParameters(connection.getCatalog(), connection.getSchema(), StringUtils.normalize(schemaName));
                    if (cdList != null && cdList.length > 0) {
                        ArrayList<HashMap<String, Object>> pList = new ArrayList<>();

                        for(ColumnDescriptor cd : cdList) {
                            HashMap<String, Object> pMap = new HashMap<>();

                            pMap.put("CatalogName", cd.getCatalogName());
                            pMap.put("SchemaName", cd.getSchemaName());
                            pMap.put("ProcedureName", cd.getProcedureName());
                            pMap.put("ColumnName", cd.getColumnName());
                            pMap.put("Default", cd.getAttribute("default"));
                            pMap.put("Values", cd.getAttribute("values"));
                            pMap.put("IsRequired", cd.isRequired());
                            pMap.put("Description", cd.getDescription());
                            pMap.put("DataTypeName", cd.getDataTypeName());
                            pMap.put("SupportsStreams", StringUtils.toBoolean(cd.getAttribute("StreamOutput"), false));
                            pMap.put("Direction", cd.getDirection());
                            pMap.put("ProcedureDescription", routines[0].getDescription());

                            pList.add(pMap);
                        }
                        mdList.add(pList.toArray(new HashMap[]{}));
                    }
                }
            }
        }
        catch (Exception ex) {
            if (connection.getLogger() != null)
                connection.getLogger().log(3, LogCategory.GENERAL, StringUtils.describe(ex));
        }
        return mdList;
    }

    public boolean hasProcedures() {
        try {
            if(connection == null) return false;
            for (String schemaName : connection.getListProperty(ConfigKey.CreateSchemaProcedures)) {
                RoutineRecord[] routines = connection.getProcedures(connection.getCatalog(), connection.getSchema(), StringUtils.normalize(schemaName));

                if (routines != null && routines.length > 0) {
                    return true;
                }
            }
            return false;
        }
        catch (Exception ex) {
            if (connection.getLogger() != null)
                connection.getLogger().log(3, LogCategory.GENERAL, StringUtils.describe(ex));
        }
        return false;
    }

    /**
     * Determines whether a location is set, on the connection or as the
     * default location. Always {@code false} when RealDB is set.
     *
     * @return <code>true</code> if a location is set
     */
    public boolean supportsLocation() {
        try {
            boolean result =false;
            String isRealDb = DriverInfo.getProductInfo("RealDB");
            if (StringUtils.toBoolean(isRealDb, false))
                return false;

            String location;
            if(connection != null) {
                location = connection.getProperty("Location");
            }
            else {
                location = DriverInfo.getProductInfo("DefaultLocation");
            }
            result = !StringUtils.isEmpty(location);
            return result;
        }
        catch (Exception ex) {
            if (connection.getLogger() != null)
                connection.getLogger().log(3, LogCategory.GENERAL, StringUtils.describe(ex));
        }
        return false;
    }

    /**
     * Create and execute a statement with the specified parameters and close the result.
     *
     * @param sql        SQL statement to execute
     * @param parameters parameters
     * @return <code>true</code> if successful
     * @throws Exception creating statement or resultset
     */
    public boolean executeWith(String sql, ColumnList parameters) throws Exception {
        AbstractTask stmt = null;
        Connection2 rs = null;
        try {
            if (connection != null) {
                stmt = connection.getStatementFactory().createStatement(connection, 0x0004, sql);
                stmt.setParameters(parameters);
                rs = stmt.run();
            }
            return true;
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            if (rs != null) {
                try { rs.close(); } catch(Exception ex) {}
            }
            if (stmt != null) {
                try { stmt.close(); } catch(Exception ex) {}
            }
        }
    }

    /**
     * Inform the server that the cached schema should be reset.
     *
     * @return <code>true</code> if successful
     */
    public boolean resetSchemaCache() {
        Connection2 rs = null;
        SchemaResetTask stmt = null;
        try {
            stmt = new SchemaResetTask();
            stmt.setConnection(connection);
            stmt.setQuery(QueryText.of("RESET SCHEMA CACHE"));
            stmt.setCommandType(1);
            rs = stmt.execute(new ColumnList());
            return true;
        }
        catch (Exception ex) {
            return false;
        }
        finally {
            try {
                if (rs != null) rs.close();
            }
            catch(Exception ex) {}
            try {
                if (stmt != null) stmt.close();
            }
            catch(Exception ex) {}
        }
    }


    /**
     * Build a query without filters.
     *
     * @param connection    connection to use
     * @param selectClause  select clause
     * @return the prepared statement
     * @throws Exception creating the statement
     */
    private static AbstractTask query(ConnectionProperties connection, String selectClause) throws Exception {
        return buildQuery(connection, selectClause, new String[]{}, new String[]{}
        );
    }


    /**
     * Build a query filtered with LIKE on every column whose value is not empty.
     *
     * @param connection    connection to use
     * @param selectClause  select clause
     * @param columnNames   names of the columns
     * @param columnValues  column values
     * @return the prepared statement
     * @throws Exception creating the statement
     */
    private static AbstractTask buildQuery(ConnectionProperties connection, String selectClause, String[] columnNames, String[] columnValues) throws Exception {
        StringBuilder whereClause = new StringBuilder();
        ColumnList parameters = new ColumnList();

        for(int i = 0; i < columnValues.length; ++i) {
            if (!StringUtils.isEmpty(columnValues[i])) {
                if (whereClause.length() > 0)
                    whereClause.append(" AND ");
                else
                    whereClause.append(" WHERE ");
                whereClause.append(" " + columnNames[i] + " like @" + i);
                parameters.add(new ColumnEntry("" + i, columnValues[i]));
            }
        }
        String sql = selectClause + whereClause.toString();
        AbstractTask ret = new PostgresStatementFactory().createStatement(connection, 0x0001, sql);
        ret.setParameters(parameters);
        return ret;
    }

    private void loadConfig(String endpoint) throws Exception {
        Hashtable props = readProperties(endpoint);

        String sLicKey = (String)props.get("OEMKey");
        if (StringUtils.isEmpty(sLicKey))
            sLicKey = (String)props.get("PLI");

        boolean bLicKey = !StringUtils.isEmpty(sLicKey);
        if (!(bLicKey && LicenseManager.isValid(sLicKey))) {
            int[] result = new int[1];
            String rtk = (String)props.get("rtk");
            LicenseManager.check(15, this.getClass(), rtk, bLicKey, result);
        }

        propsLoaded = true;
    }

    private static Hashtable readProperties(String xml) throws Exception {
        Hashtable<String, String> props = new Hashtable<>();

        NamedValueReader pr = new NamedValueReader(xml);
        NamedValue tag;
        while((tag = pr.next()) != null) {
            // inline config parameters
            if (StringUtils.equalsIgnoreCase("other", tag.description) && !StringUtils.isEmpty(tag.text)) {
                Hashtable<String, String> inlineProps = ConfigParser.parse(tag.text);
                Enumeration<String> inlineKeys = inlineProps.keys();
                while (inlineKeys.hasMoreElements()) {
                    String key = inlineKeys.nextElement();
                    if (!props.containsKey(key)) {
                        props.put(key, inlineProps.get(key));
                    }
                }
                continue;
            }
            if (tag.description != null && !props.containsKey(tag.description)) {
                props.put(tag.description, tag.text == null ? "" : tag.text);
            }
        }
        return props;
    }

}
