/*
 * Wraps ten metadata lookups of the delegated session in tracing spans. Each override gets a
 * TraceSpan named by one of the static paths, starts it, stores some of its arguments as
 * attributes, then calls the superclass method inside the span. Try-with-resources closes the span
 * when the delegate returns or throws, so the span covers only the delegated call. Span names come
 * from fixed strings built once at class load, not from the name of the method called.
 */
package ValdeRo;

public class TracedMetadata extends DelegatingSession {
    /**
     * Each path is the server's lowerName plus a fixed suffix, joined once when the class is
     * initialised; a lowerName of "db" gives "db.metadata.catalogs". Later changes to lowerName do
     * not reach these strings, since no code here reassigns the fields.
     */
    private static String catalogsPath = ServerIdentity.lowerName + ".metadata.catalogs";
    private static String schemasPath = ServerIdentity.lowerName + ".metadata.schemas";
    private static String tablesPath = ServerIdentity.lowerName + ".metadata.tables";
    private static String columnsPath = ServerIdentity.lowerName + ".metadata.columns";
    private static String proceduresPath = ServerIdentity.lowerName + ".metadata.procedures";
    private static String procedureParamsPath = ServerIdentity.lowerName + ".metadata.procedureparams";
    private static String primaryKeysPath = ServerIdentity.lowerName + ".metadata.primarykeys";
    private static String foreignKeysPath = ServerIdentity.lowerName + ".metadata.foreignkeys";
    private static String functionsPath = ServerIdentity.lowerName + ".metadata.functions";
    private static String functionParamsPath = ServerIdentity.lowerName + ".metadata.functionparams";

    /**
     * Passes the connection and session unchanged to DelegatingSession, whose methods every
     * override below reaches through super.
     */
    public TracedMetadata(DatabaseConnection connection, Connection3 session) {
        super(connection, session);
    }

    @Override
    public TypeInfo[] getTypes() throws Exception {
        // getTypes is traced under the catalogs path and records no attributes, as it takes no
        // arguments.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(catalogsPath);) {
            // The span starts before any attribute is set or the delegate runs, so its timing
            // includes the whole super call.
            preface.start();
            // Returning from inside the try closes the span after the delegate's result is
            // computed. An exception from super also closes it and then propagates unchanged.
            return super.getTypes();
        }
    }

    @Override
    public NamedValues[] getSchemas(String catalog) throws Exception {
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(schemasPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            return super.getSchemas(catalog);
        }
    }

    @Override
    public CatalogEntry[] getTables(String catalog, String schemaPattern, String tableNamePattern,
            String[] types) throws Exception {
        // The types array is passed to the delegate but not recorded; only the catalog, schema and
        // table patterns become attributes.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(tablesPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            preface.setAttribute("db.metadata.schema", schemaPattern);
            preface.setAttribute("db.metadata.table", tableNamePattern);
            return super.getTables(catalog, schemaPattern, tableNamePattern, types);
        }
    }

    @Override
    public ColumnSpec[] getColumns(String catalog, String schemaPattern, String tableNamePattern,
            String columnNamePattern) throws Exception {
        // columnNamePattern reaches the delegate but is not stored as an attribute.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(columnsPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            preface.setAttribute("db.metadata.schema", schemaPattern);
            preface.setAttribute("db.metadata.table", tableNamePattern);
            return super.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        }
    }

    @Override
    public RoutineRecord[] getTablePrivileges(String catalog, String schemaPattern,
            String procedureNamePattern) throws Exception {
        // Traced under the procedures path with only catalog and schema recorded; the third
        // argument goes to the delegate without an attribute.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(proceduresPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            preface.setAttribute("db.metadata.schema", schemaPattern);
            return super.getTablePrivileges(catalog, schemaPattern, procedureNamePattern);
        }
    }

    @Override
    public ColumnDescriptor[] getColumnPrivileges(String catalog, String schemaPattern,
            String procedureNamePattern) throws Exception {
        // Traced under the procedure-params path, with the third argument recorded under the
        // procedure key.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(procedureParamsPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            preface.setAttribute("db.metadata.schema", schemaPattern);
            preface.setAttribute("db.metadata.procedure", procedureNamePattern);
            return super.getColumnPrivileges(catalog, schemaPattern, procedureNamePattern);
        }
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schemaPattern, String tableNamePattern)
            throws Exception {
        // Records the same three attributes as the tables and columns lookups, under the
        // primary-keys path.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(primaryKeysPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            preface.setAttribute("db.metadata.schema", schemaPattern);
            preface.setAttribute("db.metadata.table", tableNamePattern);
            return super.getPrimaryKeys(catalog, schemaPattern, tableNamePattern);
        }
    }

    @Override
    public ForeignKeyInfo[] getIndexes(String catalog, String schemaPattern, String tableNamePattern,
            int tableIndexType) throws Exception {
        // Named with the foreign-keys path; tableIndexType is passed through without an attribute.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(foreignKeysPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            preface.setAttribute("db.metadata.schema", schemaPattern);
            preface.setAttribute("db.metadata.table", tableNamePattern);
            return super.getIndexes(catalog, schemaPattern, tableNamePattern, tableIndexType);
        }
    }

    @Override
    public RoutineRecord[] getExportedKeys(String catalog, String schemaPattern,
            String functionNamePattern) throws Exception {
        // Uses the functions path and stores the third argument under db.metadata.function.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(functionsPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            preface.setAttribute("db.metadata.schema", schemaPattern);
            preface.setAttribute("db.metadata.function", functionNamePattern);
            return super.getExportedKeys(catalog, schemaPattern, functionNamePattern);
        }
    }

    @Override
    public ColumnDescriptor[] getProcedureColumns(String catalog, String schemaPattern,
            String functionNamePattern) throws Exception {
        // Uses the function-params path, with the same three attribute keys as the functions
        // lookup above.
        try (TraceSpan preface = ThreadFactoryHolder.INSTANCE.newExecutorHolder(functionParamsPath);) {
            preface.start();
            preface.setAttribute("db.metadata.catalog", catalog);
            preface.setAttribute("db.metadata.schema", schemaPattern);
            preface.setAttribute("db.metadata.function", functionNamePattern);
            return super.getProcedureColumns(catalog, schemaPattern, functionNamePattern);
        }
    }
}
