package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Task that answers queries against the virtual DUAL table.
 */
public class DualSourceQuery extends AbstractTask {
    private static ColumnSpec[] cachedMetadata;
    protected static Object cacheLock = new Object();
    protected TableName targetTable;

    @Override
    public void initialize() throws Exception {
        super.initialize();
        this.prepare(this.statement);
        this.targetTable = this.resolveTargetTable();
        this.tables = this.getDualTables("", "", this.targetTable.getName(), null);
        if (!StringUtils.isNullOrEmpty(this.targetTable.getName()) && this.statement.getFrom() != null) {
            this.setPlan(StatementPlanner.plan(this.statement, this));
        }
    }

    @Override
    public Connection2 execute() throws Exception {
        Node from = this.statement.getFrom();
        String schema = this.targetTable.hasAlias() ? this.targetTable.getAlias() : null;
        CachedTable dual = this.loadDualMetadata(null, null, "dual");
        CachedTable dualFields = new CachedTable();
        for (ColumnSpec spec : dual.getColumns()) {
            dualFields.addColumn(SchemaColumnInfo.fromColumn(spec.getOrdinal(), spec.getTableName(), StringUtils.isNullOrEmpty(schema) ? spec.getTableName() : schema, spec.getName(), spec.getName(), spec));
        }
        // A single row without values
        Vector args = new Vector<>();
        args.add(null);
        Connection2 o = new ViewExecutor(this.context, null).withData(dualFields.getColumns(), args).build();
        QueryOptions checker = new QueryOptions(this.context, null, new ColumnSpec[0]);
        checker.setOption(ConfigKey.SourceResolvesFunctions, "Disable");
        ProjectionCursor fpo = new ProjectionCursor(this.context, from, o);
        fpo.setColumnMapping(new ColumnMapping(o.getColumnInfo()));
        fpo.setOptions(checker);
        fpo.setCacheable(false);
        fpo.open();
        return fpo;
    }

    /**
     * Returns the DUAL table keyed by its lower-case name when the pattern names DUAL, else an empty table.
     */
    protected Hashtable<String,CachedTable> getDualTables(String catalog, String schema, String tablePattern, ArrayList<TableType> tableTypes)
            throws Exception {
        Hashtable ret = new Hashtable<>();
        if (tablePattern.equalsIgnoreCase("DUAL")) {
            ret.put(tablePattern.toLowerCase(), this.loadDualMetadata(catalog, schema, tablePattern.toLowerCase()));
        }

        return ret;
    }

    private CachedTable loadDualMetadata(String catalog, String schema, String table) throws SqlException {
        synchronized(cacheLock) {
            if (cachedMetadata == null) {
                cachedMetadata = MetadataLoader.loadColumns(catalog, schema, table);
            }
        }

        return new CachedTable(cachedMetadata);
    }

    /**
     * Limits the rows of the query to at most limit (-1 for no limit): sets the row limit of its SELECT.
     */
    public void setLimit(int limit) {
        QueryNode node = this.statement == null ? null : this.statement.getNode();
        if (node != null) {
            node.setLimit(limit);
        }
    }

    /**
     * Returns the result of the last run; runs the query (initializing the statement first) when it has not run.
     */
    @Override
    public Connection2 getResult() throws Exception {
        if (this.cursor == null) {
            this.cursor = this.execute(this.getParameters());
        }
        return this.cursor;
    }
}
