package ValdeRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the execution environment: bulk temporary tables, index metadata built from key
 * columns, instance settings and statement parameters.
 */
public final class EnvironmentUtils {

    /** Suffix of the temporary table that collects the rows of a bulk operation. */
    public static final String TEMP_SUFFIX = "#TEMP";

    /** JDBC index type of the metadata built from key columns (tableIndexOther). */
    private static final int INDEX_TYPE_OTHER = 3;

    private EnvironmentUtils() {
    }

    /** Returns true if the name (possibly quoted or bracketed) is a bulk temporary table. */
    public static boolean isTempTable(String table) {
        if (table == null) {
            return false;
        }
        String t = table.trim();
        if (t.length() >= 2 && (t.charAt(0) == '[' || t.charAt(0) == '"' || t.charAt(0) == '`')) {
            t = t.substring(1, t.length() - 1);
        }
        return t.toUpperCase(Locale.ROOT).endsWith(TEMP_SUFFIX);
    }

    /** Returns true if the table is a bulk temporary table (its name ends with "#TEMP"); false for null. */
    public static boolean isTempTable(TableName table) {
        return table != null && isTempTable(table.getName());
    }

    /** Returns the bulk temporary table of a table: same catalog and schema, name + "#TEMP". */
    public static TableName toTempTable(TableName table) {
        if (isTempTable(table.getName())) {
            return table;
        }
        return TableName.of(table.getCatalog(), table.getSchema(), table.getName() + TEMP_SUFFIX);
    }

    /** Returns the SQL keyword that starts an insert of this statement type: UPSERT or INSERT. */
    public static String keywordFor(StatementType type) {
        return type == StatementType.UPSERT ? "UPSERT" : "INSERT";
    }

    /** Returns the name of the primary key index that holds the column. */
    public static String getIndexName(ColumnSpec column) {
        return ConfigParser.build(column.getCatalog(), column.getSchema(), column.getTable(), "PRIMARYKEY");
    }

    /**
     * Builds the index metadata of the tables from their key columns: one unique primary key
     * index per table, one entry per key column in column order.
     */
    public static IndexInfo[] getIndexInfo(ConnectionProperties connection, String catalog, String schema,
            String table) throws Exception {
        ColumnSpec[] columns = connection.getColumns(catalog, schema, table, new ColumnSpecOptions());
        List<IndexInfo> indexes = new ArrayList<IndexInfo>();
        String lastIndex = null;
        int position = 0;
        for (ColumnSpec col : columns) {
            if (!col.isKey()) {
                continue;
            }
            String indexName = getIndexName(col);
            position = indexName.equals(lastIndex) ? position + 1 : 0;
            lastIndex = indexName;
            indexes.add(new IndexInfo(col.getCatalog(), col.getSchema(), col.getTable(), indexName, col.getName(),
                    true, true, INDEX_TYPE_OTHER, "A", position, null));
        }
        return indexes.toArray(new IndexInfo[indexes.size()]);
    }

    /**
     * Parses settings written as {@code name=value;name2="value; with separators"}. A value may
     * be quoted with ' or " (a doubled quote stands for one); names are kept in {@code label}
     * as written and in {@code name} in lower case.
     */
    public static List<NamedValue> parse(String text) {
        List<NamedValue> result = new ArrayList<NamedValue>();
        if (text == null) {
            return result;
        }
        int i = 0;
        int n = text.length();
        while (i < n) {
            int eq = i;
            while (eq < n && text.charAt(eq) != '=' && text.charAt(eq) != ';') {
                eq++;
            }
            String name = text.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            i = eq;
            if (i < n && text.charAt(i) == '=') {
                i++;
                while (i < n && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                if (i < n && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
                    char quote = text.charAt(i++);
                    while (i < n) {
                        char c = text.charAt(i++);
                        if (c == quote) {
                            if (i < n && text.charAt(i) == quote) {
                                i++;
                            } else {
                                break;
                            }
                        }
                        value.append(c);
                    }
                    while (i < n && text.charAt(i) != ';') {
                        i++;
                    }
                } else {
                    int end = text.indexOf(';', i);
                    end = end < 0 ? n : end;
                    value.append(text.substring(i, end).trim());
                    i = end;
                }
            }
            i++; // the ';'
            if (name.length() > 0) {
                NamedValue nv = new NamedValue();
                nv.label = name;
                nv.name = name.toLowerCase(Locale.ROOT);
                nv.text = value.toString();
                result.add(nv);
            }
        }
        return result;
    }

    /**
     * Gives the parameters of the query that have no value yet the value of the same name
     * among the given values (a Map by name, or a ColumnList); names compare without a
     * leading '@' or ':' and ignoring case.
     *
     * @return true if at least one parameter got a value
     */
    public static boolean resolve(SqlQuery query, ColumnList parameters, Object values) {
        if (query == null || parameters == null || values == null) {
            return false;
        }
        boolean resolved = false;
        for (int i = 0; i < parameters.size(); i++) {
            ColumnEntry parameter = parameters.get(i);
            if (parameter == null || parameter.getValue() != null || parameter.getName() == null) {
                continue;
            }
            Object value = lookup(values, bareName(parameter.getName()));
            if (value != null) {
                parameter.setValue(value);
                resolved = true;
            }
        }
        return resolved;
    }

    private static Object lookup(Object values, String name) {
        if (values instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) values).entrySet()) {
                if (e.getKey() != null && bareName(e.getKey().toString()).equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
        } else if (values instanceof ColumnList) {
            ColumnList list = (ColumnList) values;
            for (int i = 0; i < list.size(); i++) {
                ColumnEntry e = list.get(i);
                if (e != null && e.getName() != null && bareName(e.getName()).equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static String bareName(String name) {
        String t = name.trim();
        return t.startsWith("@") || t.startsWith(":") ? t.substring(1) : t;
    }
}
