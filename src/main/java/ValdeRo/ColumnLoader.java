/*
 * Loads column metadata for one relation from the PostgreSQL system catalogs and turns each result
 * row into a SchemaColumnInfo. The constructor builds the SQL once, choosing version-dependent
 * expressions from the connection, and hands it to the parent query builder. loadColumns then
 * reads the rows by fixed column index, so the SELECT order and the getValue/getFlag indexes must
 * change together. Results go into a caller-supplied table keyed by schema name and attribute
 * number.
 */
package ValdeRo;

import java.util.Hashtable;

class ColumnLoader extends ForeignTableQueryBuilder {
    private String schemaName;

    protected ColumnLoader(String schemaName, PgConnection2 connection) {
        super(buildColumnQuery(schemaName,
            connection.getServerMajorVersion(),
            connection.isLegacyServer()), connection);
        this.schemaName = schemaName;
    }

    /**
     * Builds a query with 15 result columns, indexes 0 to 14, which loadColumns reads by position.
     * tableOid is appended verbatim as the pg_class oid filter. majorVersion and legacyServer only
     * choose between real catalog expressions and constant '0' placeholders, so the column count
     * never changes.
     */
    private static String buildColumnQuery(String tableOid, int majorVersion, boolean legacyServer) {
        StringBuilder builder = new StringBuilder("SELECT ");
        builder.append("current_database(),\n");
        builder.append("n.nspname,\n");
        builder.append("c.relname,\n");
        builder.append("a.attname,\n");
        builder.append("a.attnum,\n");
        builder.append("t.typname,\n");
        // Enum types report a size of 63 instead of their typlen.
        builder.append("CASE WHEN t.typtype IN('e') THEN 63 ELSE t.typlen END,\n");
        builder.append("a.atttypmod,");
        // A column counts as non-null when it is declared NOT NULL or its domain type is; the
        // result is 'YES' only when neither holds.
        builder.append("case a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) WHEN 'false' THEN 'YES' ELSE 'NO' END,\n");
        builder.append("CASE WHEN con.contype IS NULL THEN 'NO' ELSE 'YES' END,\n");
        builder.append("CASE WHEN con.contype IS NULL THEN '' ELSE con.conname END,\n");
        // attidentity exists from PostgreSQL 10 and attgenerated from 12; older servers get a
        // constant '0' in the same position.
        builder.append(majorVersion >= 10 ? "CASE WHEN a.attidentity = '' THEN '0' ELSE '1' END" : "'0'");
        builder.append(",\n");
        builder.append(majorVersion >= 12 ? "CASE WHEN a.attgenerated = '' THEN '0' ELSE '1' END" : "'0'");
        builder.append(",\n");
        // Gives '1' when the column default depends on a sequence or the default expression starts
        // with "identity"(, and '0' otherwise.
        builder.append("CASE WHEN sqs.sqname IS NULL THEN CASE WHEN pg_get_expr(def.adbin, def.adrelid) like '\"identity\"(%' THEN '1' ELSE '0' END ELSE '1' END,");
        builder.append("\n");
        builder.append("CASE WHEN c.relkind IN ('v', 'm') THEN\n");
        // Views and materialized views are updatable only when information_schema says so. Legacy
        // servers skip that lookup and report them as not updatable; every other relation kind
        // gets '1'.
        builder.append(legacyServer ? "'0'" :
            "CASE (SELECT UPPER(is_updatable) FROM information_schema.columns WHERE column_name = a.attname AND table_name = c.relname AND table_schema = n.nspname) WHEN 'YES' THEN '1' ELSE '0' END\n");
        builder.append("ELSE '1' END").append("\n");
        builder.append("FROM pg_catalog.pg_namespace n\n");
        builder.append("JOIN pg_catalog.pg_class c ON c.relnamespace=n.oid AND c.oid=").append(tableOid).append("\n");
        builder.append("JOIN pg_catalog.pg_attribute a ON (a.attrelid=c.oid)\n");
        builder.append("JOIN pg_catalog.pg_type t ON a.atttypid=t.oid\n");
        builder.append("LEFT JOIN pg_catalog.pg_constraint con ON a.attrelid=con.conrelid AND con.contype IN ('p')\n");
        builder.append("AND a.attrelid=con.conrelid\n");
        // Matches attnum as a whole number in the key list by padding both sides with a space. For
        // example, conkey {1,12} becomes ' 1 12 ', which contains ' 12 ' but not ' 2 '.
        builder.append("AND strpos(rpad(lpad(array_to_String(con.conkey, ' '),length(array_to_String(con.conkey, ' '))+1),length(array_to_String(con.conkey, ' '))+2), rpad(lpad(a.attnum::text,length(a.attnum::text)+1),length(a.attnum::text)+2))>0\n");
        builder.append("LEFT JOIN pg_catalog.pg_attrdef def ON (a.attrelid=def.adrelid AND a.attnum = def.adnum)\n");
        // Finds a sequence that the default's pg_attrdef row depends on; sqname stays null when
        // there is none.
        builder.append("LEFT JOIN \n(SELECT sq.relname AS sqname, dps.objid as depobj  FROM pg_depend dps JOIN pg_catalog.pg_class sq on (dps.refobjid = sq.oid and sq.relkind = 'S')) AS sqs ON sqs.depobj=def.oid\n");
        // A positive attnum keeps user columns and drops system columns.
        builder.append("WHERE a.attnum>0\n");
        return builder.toString();
    }

    /**
     * Adds one entry per result row; a key that is already present is overwritten.
     */
    public void loadColumns(String tableOid, Hashtable<String, SchemaColumnInfo> columns) throws Exception
    {
        // Moves to position -1 before the loop so that next() walks the rows from the start.
        moveTo(-1);
        String catalog, schema, table, name, position, targetType, columnSize, digits, nullable, primaryKey, primaryKeyName, autoIncrement, updatable, generated, identity;
        while (next()) {
            catalog = String.valueOf(getValue(0));
            schema = String.valueOf(getValue(1));
            table = String.valueOf(getValue(2));
            name = String.valueOf(getValue(3));
            position = String.valueOf(getValue(4));
            targetType = String.valueOf(getValue(5));
            columnSize = String.valueOf(getValue(6));
            digits = String.valueOf(getValue(7));
            nullable = String.valueOf(getValue(8));
            primaryKey = String.valueOf(getValue(9));
            primaryKeyName = String.valueOf(getValue(10));
            autoIncrement = String.valueOf(getFlag(11));
            generated = String.valueOf(getFlag(12));
            identity = String.valueOf(getFlag(13));
            updatable = String.valueOf(getFlag(14));
            // Size or type modifier values that cannot be parsed fall back to -1.
            int _digits = parseIntOrNull(digits, -1);
            int _columnSize = parseIntOrNull(columnSize, -1);
            // Query indexes 11 to 13 hold the identity, generated and sequence-default flags. A
            // column is auto-increment when it is an identity column or has a sequence or identity
            // default, and it is generated when it is an identity or generated column.
            boolean _autoIncrement = parseBoolOrFalse(autoIncrement, false) || parseBoolOrFalse(identity, false);
            boolean _generated = parseBoolOrFalse(autoIncrement, false) || parseBoolOrFalse(generated, false);
            String strDefault = null;
            // Read-only is the inverse of the updatable flag at index 14.
            boolean _readOnly = !parseBoolOrFalse(updatable, false);
            // The one-based attnum becomes a zero-based ordinal, so attnum 3 is passed as 2. No
            // default text is supplied.
            SchemaColumnInfo field = PgColumnsResult.buildFieldDescriptor(getConnection(), catalog,
                    schema, table, name, parseIntOrNull(position, -1) - 1, strDefault, targetType,
                    _columnSize, _digits, parseBoolOrFalse(primaryKey, false), primaryKeyName, parseBoolOrFalse(nullable, false), _autoIncrement, _generated, null, _readOnly);
            // The key keeps the one-based attnum string; for example, schema name public with
            // attnum 3 gives "[public][3]".
            columns.put(StringUtils.format("[{0}][{1}]", schemaName, position), field);
        }
    }
}
