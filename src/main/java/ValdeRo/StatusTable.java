package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table that keeps the status of the replications (CACHE statements) that ran: one row per
 * replicated query, with the times of its last run and last modified row, its status and the rows
 * it affected. A status table is a prototype ({@link StatusTables#getCurrent()}) whose
 * create(...) binds a copy to a connection and a table; the subclasses (ReplicationStatusTable,
 * ReplicationStatusTable2) give its columns and read its fields. This base runs the SQL.
 */
abstract class StatusTable
{
    /** Tells whether this kind of status table is the one in use. */
    public abstract boolean isActive();

    /** Binds a status table of this kind to the settings, the connection and the table that hold it. */
    public abstract StatusTable create(ConnectionProperties settings, Connection3 connection, TableName table, TableDescriptor options);

    /** Tells whether a table of these columns is a status table of this kind (ReplicationStatusTable's form). */
    public boolean matchesColumns(ColumnInfo[] columns)
    {
        return false;
    }

    /** Tells whether a table of these columns is a status table of this kind (ReplicationStatusTable2's form). */
    public boolean matchesColumns(ColumnSpec[] columns)
    {
        return false;
    }

    /** Makes sure the table exists; a status table gives this or {@link #ensureTable()}. */
    public void createTable() throws Exception
    {
        ensureTable();
    }

    /** Makes sure the table exists; a status table gives this or {@link #createTable()}. */
    public void ensureTable() throws Exception
    {
        createTable();
    }

    /** Returns the status row of a query (ReplicationStatusTable's form), or null. */
    public StatusRow getStatus(ReplicateQuery query, String id, String schema) throws Exception
    {
        return query instanceof ParsedQuery ? getField((ParsedQuery) query, id, schema) : null;
    }

    /** Returns the status row of a query, its source and destination (ReplicationStatusTable2's form), or null. */
    public StatusRow getField(ParsedQuery query, String source, String destination) throws Exception
    {
        return getStatus(query, source, destination);
    }

    /** Returns a field of a status row by its name (ReplicationStatusTable's form). */
    public Object getField(String name, StatusRow status) throws Exception
    {
        return getFieldValue(name, status);
    }

    /** Returns a field of a status row by its name (ReplicationStatusTable2's form). */
    public Object getFieldValue(String name, StatusRow status) throws Exception
    {
        return getField(name, status);
    }

    /** Tells whether two column lists have the same names, in the same order, ignoring case. */
    protected static boolean sameColumns(ColumnSpec[] expected, ColumnSpec[] actual)
    {
        if (expected == null || actual == null || expected.length != actual.length)
        {
            return false;
        }
        for (int i = 0; i < expected.length; i++)
        {
            if (!expected[i].getName().equalsIgnoreCase(actual[i].getName()))
            {
                return false;
            }
        }
        return true;
    }

    /** Same as {@link #sameColumns(ColumnSpec[], ColumnSpec[])}. */
    protected static boolean columnsMatch(ColumnSpec[] expected, ColumnSpec[] actual)
    {
        return sameColumns(expected, actual);
    }

    /** Returns the names of the columns, separated by commas, for a select list. */
    protected static String selectList(ColumnSpec[] columns)
    {
        StringBuilder list = new StringBuilder();
        for (ColumnSpec column : columns)
        {
            list.append(list.length() == 0 ? "" : ", ").append(column.getName());
        }
        return list.toString();
    }

    /** Same as {@link #selectList(ColumnSpec[])}. */
    protected static String joinColumnNames(ColumnSpec[] columns)
    {
        return selectList(columns);
    }

    /**
     * Runs a query on a connection and returns its first row.
     *
     * @return the values of the first row, or null when there is none
     */
    protected static Object[] queryRow(Connection3 connection, String sql, ColumnList params) throws Exception
    {
        Connection2 rows = execute(connection, sql, params);
        try
        {
            if (!rows.next())
            {
                return null;
            }
            int count = rows.getColumns().length;
            List<Object> values = new ArrayList<Object>();
            for (int i = 0; i < count; i++)
            {
                values.add(rows.getValue(i, rows.getColumns()[i].getType()));
            }
            return values.toArray();
        }
        finally
        {
            rows.close();
        }
    }

    /** Same as {@link #queryRow(Connection3, String, ColumnList)}. */
    protected static Object[] querySingleRow(Connection3 connection, String sql, ColumnList params) throws Exception
    {
        return queryRow(connection, sql, params);
    }

    /** Runs a statement on a connection, its parameters given by name (@p1, ...), and returns its result. */
    protected static Connection2 execute(Connection3 connection, String sql, ColumnList params) throws Exception
    {
        DatabaseConnection2 handle = connection.connect(new ConnectionContext(QueryText.parse(sql), 1));
        return connection.prepare(handle, params == null ? new ColumnList() : params, 0);
    }

    /**
     * Creates a status table where it is missing, with its columns (the SQL types of
     * SqlTypeMapper; text of no given length is unbounded).
     */
    protected static void createIfMissing(Connection3 connection, TableName table, ColumnSpec[] columns) throws Exception
    {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getQualifiedName()).append(" (");
        for (int i = 0; i < columns.length; i++)
        {
            String type = SqlTypeMapper.map(columns[i].getType());
            if (type.equals("VARCHAR") && columns[i].getSize() > 0)
            {
                type += "(" + columns[i].getSize() + ")";
            }
            sql.append(i == 0 ? "" : ", ").append(columns[i].getName()).append(' ').append(type);
        }
        execute(connection, sql.append(')').toString(), null).close();
    }

    /**
     * Replaces the row of a key in a status table: deletes the rows whose first column holds the
     * first value, then inserts the values.
     */
    protected static void replaceRow(Connection3 connection, TableName table, ColumnSpec[] columns, Object[] values) throws Exception
    {
        ColumnList key = new ColumnList();
        key.add(new ColumnEntry("@p1", columns[0].getType(), values[0]));
        execute(connection, "DELETE FROM " + table.getQualifiedName() + " WHERE " + columns[0].getName() + " = @p1", key).close();
        StringBuilder names = new StringBuilder();
        StringBuilder markers = new StringBuilder();
        ColumnList params = new ColumnList();
        for (int i = 0; i < columns.length; i++)
        {
            names.append(i == 0 ? "" : ", ").append(columns[i].getName());
            markers.append(i == 0 ? "" : ", ").append("@p").append(i + 1);
            params.add(new ColumnEntry("@p" + (i + 1), columns[i].getType(), values[i]));
        }
        execute(connection, "INSERT INTO " + table.getQualifiedName() + " (" + names + ") VALUES (" + markers + ")", params).close();
    }
}
