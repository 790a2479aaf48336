/*
 * Describes a nine-column replication status table and reads single status rows from it. The
 * registered instance acts as a prototype: create returns a new instance bound to a connection,
 * context, table name and owner, and it is these bound instances that ensure or query the table.
 * getField looks up the row for a query, identified by a hash of the query with its nodes removed,
 * plus an optional source and destination. getFieldValue maps field names onto that row's values
 * by position.
 */
package ValdeRo;

import java.sql.Types;

class ReplicationStatusTable2
    extends StatusTable
{
    /**
     * Column order fixes the value indexes used by getFieldValue, from Source at 0 through Other
     * at 8. Text columns are VARCHAR of 4000 except Status, of length 1. The two times are
     * TIMESTAMP, and AffectedRows is INTEGER.
     */
    private static ColumnSpec[] columns = { new ColumnSpec(1, "", "", "",
            "", "Source", null,
            Types.VARCHAR, 4000, -1, -1, false, false, false, true, true,
            false, false, null, null, null),
            new ColumnSpec(2, "", "", "", "",
                    "Destination", null,
                    Types.VARCHAR, 4000, -1, -1, false, false, false, true, true,
                    false, false, null, null, null),
            new ColumnSpec(3, "", "", "", "",
                    "Query", null,
                    Types.VARCHAR, 4000, -1, -1, false, false, false, true, true,
                    false, false, null, null, null),
            new ColumnSpec(4, "", "", "", "",
                    "LastModTime", null,
                    Types.TIMESTAMP, 20, -1, -1, false, false, false, true, true,
                    false, false, null, null, null),
            new ColumnSpec(5, "", "", "", "",
                    "LastRunTime", null,
                    Types.TIMESTAMP, 20, -1, -1, false, false, false, true, true,
                    false, false, null, null, null),
            new ColumnSpec(6, "", "", "", "",
                    "Status", null,
                    Types.VARCHAR, 1, -1, -1, false, false, false, true, true,
                    false, false, null, null, null),
            new ColumnSpec(7, "", "", "", "",
                    "Info", null,
                    Types.VARCHAR, 4000, -1, -1, false, false, false, true, true,
                    false, false, null, null, null),
            new ColumnSpec(8, "", "", "", "",
                    "AffectedRows", null,
                    Types.INTEGER, 11, 10, 0, false, false, false, true, true,
                    false, false, null, null, null),
            new ColumnSpec(9, "", "", "", "",
                    "Other", null,
                    Types.VARCHAR, 4000, -1, -1, false, false, false, true, true,
                    false, false, null, null, null) };
    private ConnectionProperties connection;
    private Connection3 context;
    private TableName factory;
    private TableDescriptor owner;

    @Override
    public boolean isActive()
    {
        // True when the registry's current table is any instance of this class, not only this one.
        return StatusTableRegistry.getCurrent() instanceof ReplicationStatusTable2;
    }

    @Override
    public boolean matchesColumns(ColumnSpec[] candidates)
    {
        return columnsMatch(columns, candidates);
    }

    @Override
    public StatusTable create(ConnectionProperties connection, Connection3 context,
                                 TableName factory, TableDescriptor owner)
    {
        // Builds a fresh instance and leaves this one unbound.
        ReplicationStatusTable2 table = new ReplicationStatusTable2();
        table.connection = connection;
        table.context = context;
        table.factory = factory;
        table.owner = owner;
        return table;
    }

    @Override
    public void ensureTable() throws Exception
    {
        TableUtils.createIfMissing(context, factory, false);
    }

    @Override
    public StatusRow getField(ParsedQuery parsedQuery, String source,
                                         String destination) throws Exception
    {
        // get status by query, destination and source
        String base = StringUtils.format("SELECT {0} FROM {1}", new String[]{ joinColumnNames(columns), factory.getFullName() });
        ColumnList params = new ColumnList();
        String filter = serializeFilter(parsedQuery);
        String query;
        // With source A and destination B, rows for A with Destination B or NULL match. With only
        // a source, only rows whose Destination is NULL match. A destination given without a
        // source falls to the last case and is ignored.
        if (source != null && destination != null)
        {
            query = base
                    + " WHERE Query = @p1 AND Source = @p2 AND (Destination = @p3 OR Destination IS NULL)";
            params.add(new ColumnEntry("p1", Types.VARCHAR, filter));
            params.add(new ColumnEntry("p2", Types.VARCHAR, source));
            params.add(new ColumnEntry("p3", Types.VARCHAR, destination));
        }
        else if (source != null)
        {
            query = base
                    + " WHERE Query = @p1 AND Source = @p2 AND Destination IS NULL";
            params.add(new ColumnEntry("p1", Types.VARCHAR, filter));
            params.add(new ColumnEntry("p2", Types.VARCHAR, source));
        }
        else
        {
            query = base
                    + " WHERE Query = @p1 AND Source IS NULL AND Destination IS NULL";
            params.add(new ColumnEntry("p1", Types.VARCHAR, filter));
        }
        Object[] values = querySingleRow(context, query,
                params);
        // No matching row gives null.
        if (values != null)
        {
            StatusRow rowResultSet = new StatusRow(
                    columns, values);
            // The row keeps this table and the parsed query, so getFieldValue can derive ids from
            // the query later.
            rowResultSet.setTable(this);
            rowResultSet.setQuery(parsedQuery);
            return rowResultSet;
        }
        return null;
    }

    @Override
    public Object getFieldValue(String field, StatusRow row)
            throws Exception
    {
        // _id combines the query's replicate id with the source and destination names of the
        // connection, not those stored in the row.
        if (field.equals("_id"))
        {
            String sourceName = ReplicationUtils.getSourceName(connection);
            String destinationName = ReplicationUtils.getDestinationName(connection);
            return ReplicationUtils.buildId(ReplicationUtils.getReplicateId(row.getQuery()), sourceName, destinationName);
        }
        if (field.equals("ReplicateId"))
        {
            return ReplicationUtils.getReplicateId(row.getQuery());
        }
        else if (field.equals("Source"))
        {
            return row.values[0];
        }
        else if (field.equals("Destination"))
        {
            // A NULL Destination, which getField accepts as a match, is reported as the
            // connection's destination name.
            if (row.values[1] == null)
            {
                return ReplicationUtils.getDestinationName(connection);
            }
            return row.values[1];
        }
        else if (field.equals("Query"))
        {
            return row.values[2];
        }
        else if (field.equals("LastModTime"))
        {
            return row.values[3];
        }
        else if (field.equals("LastRunTime"))
        {
            return row.values[4];
        }
        else if (field.equals("Status"))
        {
            return row.values[5];
        }
        else if (field.equals("Info"))
        {
            return row.values[6];
        }
        else if (field.equals("AffectedRows"))
        {
            return row.values[7];
        }
        else if (field.equals("Other"))
        {
            return row.values[8];
        }
        else
        {
            // Any name other than the nine columns, _id and ReplicateId is rejected.
            throw new Exception("Unknown status table field.");
        }
    }

    /**
     * Clones the query and clears the clone's nodes before serializing and hashing. The caller's
     * query is left as it was, and queries differing only in nodes map to the same status row.
     */
    private static String serializeFilter(ParsedQuery source)
            throws Exception
    {
        ParsedQuery copy = (ParsedQuery) source.clone();
        copy.setNodes(new NodeList<QueryNode>());
        return ReplicationUtils
                .hash(ReplicationUtils.serialize(copy));
    }
}
