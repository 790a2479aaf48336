package ValdeRo;

/**
 * Resolves column references against a list of columns and their metadata.
 */
class ColumnMetadataResolver extends ColumnSpecResolver {
    private ColumnDefinitions<ColumnRef> columns;
    private ColumnDefinitions<ColumnRef> ownerColumns;
    private ColumnSpec[] baseMetadata;
    private ColumnSpec[] overrideMetadata;

    /**
     * Creates a new resolver.
     *
     * @param columns       columns to resolve against.
     * @param ownerColumns  columns of the owner.
     * @param mdr           metadata used in place of the base metadata, if any.
     * @param ownerMdr      base metadata of the columns.
     */
    public ColumnMetadataResolver(ColumnDefinitions<ColumnRef> columns, ColumnDefinitions<ColumnRef> ownerColumns,
                                  ColumnSpec[] mdr, ColumnSpec[] ownerMdr) {
        this.columns = columns;
        this.ownerColumns = ownerColumns;
        baseMetadata = ownerMdr;
        overrideMetadata = mdr;
    }

    @Override
    public ColumnSpec resolve(TableName tableName, ColumnRef c) throws Exception {
        int ci = columns.indexOf(c);
        if (ci > -1) {
            ColumnSpec baseMd = baseMetadata[ci];
            ColumnSpec md = (overrideMetadata == null) ? baseMd : overrideMetadata[ci];
            ColumnRef column = columns.get(ci);
            String name = (column.getName() == null) ? baseMd.getName() : column.getName();
            String alias = (column.getAlias() == null) ? baseMd.getAlias() : column.getAlias();
            return SchemaColumnInfo.fromColumn(ci, column.getTableName(), null, name, alias, md);
        }
        return null;

    }

}
