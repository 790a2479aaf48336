package ValdeRo;

/**
 * A table or view of a listing (ConnectionProperties.fetchTables): the TableInfo the data
 * source gives.
 */
class TableRecord extends TableInfo
{
    TableRecord(TableInfo table)
    {
        super(table.getCatalog(), table.getSchema(), table.getName(), table.getType(), table.getOwner(),
                table.getDescription(), table.isReadOnly(), table.getProperties());
    }
}
