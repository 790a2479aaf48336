package ValdeRo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A thread-safe cache of results, keyed by the query they belong to.
 * When it holds more than a maximum number of entries, expired entries and
 * one further entry are removed.
 *
 * <p>It also holds the local tables of a connection's bulk statements: the temporary tables
 * that collect rows before an INSERT ... SELECT, and the last result (RESULT_KEY).
 */
public class ResultCache {

    /**
     * Results are stored within a Hashtable keyed by the result's key.
     */
    private Hashtable entries;

    /**
     * Object to use for locking.
     */
    private Object lock;

    /**
     * Maximum number of entries in the cache.
     */
    private int maxSize;

    /**
     * Creates a new empty result cache.
     */
    public ResultCache() {
        entries = new Hashtable();
        lock = new Object();
        maxSize = 200;
    }

    /**
     * Add the result data to the cache.
     *
     * @param result the result to cache.
     */
    public void put(final CachedResult result) {
        synchronized (lock) {
            // Add entry to hashtable.
            TableUtil.put(entries, result.getKey(), result);
            // Too many entries: clear out some.
            if (TableUtil.size(entries) > maxSize) {
                evict();
            }
        }
    }

    /**
     * Retrieve the cached result for a query. An expired entry is removed
     * and <code>null</code> is returned.
     *
     * @param query the query to look up.
     * @return the cached result or <code>null</code>.
     */
    public CachedResult get(final byte[] query) {
        synchronized (lock) {
            String queue = CachedResult.keyOf(query);
            CachedResult result = (CachedResult) TableUtil.get(entries, queue);
            // See if the result has expired yet. Null response if needed.
            if ((result != null) && !result.isValid()) {
                TableUtil.put(entries, queue, null);
                result = null;
            }
            return result;
        }
    }

    // ------------------------------------------------------------------
    // The second use of the cache: the local tables of a connection's bulk statements (the
    // temporary tables that collect rows before an INSERT ... SELECT, and the table of the last
    // result, whose rows tell how each inserted row went).

    /** The key of the table of the last result (LastResultInfo#TEMP). */
    public static final String RESULT_KEY = "LastResultInfo#TEMP";

    /** The status columns that each row of the last result starts with. */
    private static final String[] STATUS_COLUMNS = {"Success", "Id", "ErrorMessage", "ErrorStatusCode", "AffectedRows"};

    /** The local tables, by lower-case name. */
    private final java.util.Map<String, LocalTable> tables = new java.util.LinkedHashMap<String, LocalTable>();

    /** The columns of the last result: the status columns, then the columns of the rows. */
    private java.util.List<ColumnSpec> resultColumns = statusColumns();

    private static java.util.List<ColumnSpec> statusColumns() {
        java.util.List<ColumnSpec> columns = new java.util.ArrayList<ColumnSpec>();
        for (String name : STATUS_COLUMNS) {
            columns.add(new ColumnSpec(name, "VARCHAR"));
        }
        return columns;
    }

    private static String keyOf(Object table) {
        if (table instanceof TableName) {
            return String.valueOf(((TableName) table).getName()).toLowerCase(java.util.Locale.ROOT);
        }
        return String.valueOf(table).toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Tells whether a local table exists.
     *
     * @param table a TableName, or a name such as RESULT_KEY
     */
    public boolean contains(Object table) {
        synchronized (lock) {
            return tables.containsKey(keyOf(table));
        }
    }

    /**
     * Drops a local table and its rows.
     *
     * @param table a TableName, or a name such as RESULT_KEY
     */
    public void remove(Object table) {
        synchronized (lock) {
            tables.remove(keyOf(table));
        }
    }

    /**
     * Creates (or replaces) a local table with its columns and no row.
     *
     * @param table the table
     * @param columns its columns
     */
    public void put(TableName table, ColumnSpec[] columns) {
        synchronized (lock) {
            tables.put(keyOf(table), new LocalTable(columns == null ? new ColumnSpec[0] : columns));
        }
    }

    /**
     * Returns a local table.
     *
     * @param table the table
     * @param create whether to create it (without column) when it does not exist
     * @return the table, or null when it does not exist and create is false
     */
    public LocalTable get(TableName table, boolean create) {
        synchronized (lock) {
            LocalTable found = tables.get(keyOf(table));
            if (found == null && create) {
                found = new LocalTable(new ColumnSpec[0]);
                tables.put(keyOf(table), found);
            }
            return found;
        }
    }

    /** Returns the columns of the last result (the status columns first). */
    public java.util.List<ColumnSpec> getColumns() {
        synchronized (lock) {
            return new java.util.ArrayList<ColumnSpec>(resultColumns);
        }
    }

    /**
     * Sets the columns of the last result: the status columns, then the columns given (the
     * columns of the inserted rows that the result reports).
     */
    public void setColumns(ColumnSpec[] columns) {
        synchronized (lock) {
            java.util.List<ColumnSpec> all = statusColumns();
            if (columns != null) {
                all.addAll(java.util.Arrays.asList(columns));
            }
            resultColumns = all;
        }
    }

    /** Empties the last result: no row, the status columns only. */
    public void clear() {
        synchronized (lock) {
            tables.remove(keyOf(RESULT_KEY));
            resultColumns = statusColumns();
        }
    }

    /**
     * Adds a row to a local table; a row of the last result creates that table as needed.
     *
     * @param table a TableName, or RESULT_KEY
     * @param row the values, in the order of the columns
     */
    public void addRow(Object table, java.util.List<?> row) {
        synchronized (lock) {
            LocalTable found = tables.get(keyOf(table));
            if (found == null) {
                if (!keyOf(RESULT_KEY).equals(keyOf(table))) {
                    throw new SqlException("42P01", "The temporary table " + table + " does not exist.");
                }
                found = new LocalTable(resultColumns.toArray(new ColumnSpec[resultColumns.size()]));
                tables.put(keyOf(table), found);
            }
            found.addRow(row);
        }
    }

    /**
     * Returns a reader of the rows of a local table (no row when it does not exist).
     *
     * @param table a TableName, or RESULT_KEY
     */
    public ResultSetHelper getResult(Object table) {
        synchronized (lock) {
            LocalTable found = tables.get(keyOf(table));
            if (found == null) {
                java.util.List<ColumnSpec> columns = keyOf(RESULT_KEY).equals(keyOf(table)) ? resultColumns : new java.util.ArrayList<ColumnSpec>();
                return new ResultSetHelper(columns.toArray(new ColumnSpec[columns.size()]), new java.util.ArrayList<java.util.List<Object>>());
            }
            return new ResultSetHelper(found.getColumns(), found.getRows());
        }
    }

    /** Drops the temporary tables (#TEMP) of the connection; the last result stays. */
    public void release() {
        synchronized (lock) {
            java.util.Iterator<String> names = tables.keySet().iterator();
            while (names.hasNext()) {
                String name = names.next();
                if (!name.equals(keyOf(RESULT_KEY))) {
                    names.remove();
                }
            }
        }
    }

    /**
     * A local table: its columns and its rows (each a list of values in column order).
     */
    public static class LocalTable {

        private ColumnSpec[] columns;
        private final java.util.List<java.util.List<Object>> rows = new java.util.ArrayList<java.util.List<Object>>();

        LocalTable(ColumnSpec[] columns) {
            this.columns = columns;
        }

        /** Returns the columns. */
        public synchronized ColumnSpec[] getColumns() {
            return columns.clone();
        }

        /** Sets the columns (the rows are dropped). */
        public synchronized void setColumns(ColumnSpec[] columns) {
            this.columns = columns == null ? new ColumnSpec[0] : columns.clone();
            rows.clear();
        }

        /** Returns the position of a column (case-insensitive), or -1. */
        public synchronized int indexOf(String name) {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].getName() != null && columns[i].getName().equalsIgnoreCase(name)) {
                    return i;
                }
            }
            return -1;
        }

        /** Adds a row (copied). */
        public synchronized void addRow(java.util.List<?> row) {
            rows.add(new java.util.ArrayList<Object>(row));
        }

        /** Returns a copy of the rows. */
        public synchronized java.util.List<java.util.List<Object>> getRows() {
            return new java.util.ArrayList<java.util.List<Object>>(rows);
        }

        /** Drops the rows. */
        public synchronized void truncate() {
            rows.clear();
        }

        /** Returns the number of rows. */
        public synchronized int size() {
            return rows.size();
        }
    }

    /**
     * Evict entries from the cache. Called when the number of entries exceeds
     * the configured maximum.
     */
    private void evict() {
        // Walk the table, collecting stale entries and tracking the oldest.
        CachedResult least = null;
        KeyIterator keys = TableUtil.keys(entries);
        Vector expired = new Vector();
        while (keys.hasNext()) {
            // Retrieve table entry.
            String key = (String) keys.next();
            CachedResult result = (CachedResult) TableUtil.get(entries, key);
            if (result != null) {
                // See if result is expired.
                if (!result.isValid()) {
                    expired.add(key);
                }
                if (result.isOlderThan(least)) {
                    least = result;
                }
            }
        }

        // Remove the selected entry, then the expired entries.
        if (least != null) {
            TableUtil.put(entries, least.getKey(), null);
        }
        for (int i = 0; i < expired.size(); i++) {
            String key = (String) expired.get(i);
            TableUtil.put(entries, key, null);
        }
    }
}
