package ValdeRo;

import java.sql.DatabaseMetaData;
import java.sql.Types;

/**
 * The columns of the listings the MySQL front end's SHOW statements answer with: each column's
 * name (what a row of the listing is read by), its heading as MySQL writes it, and, for those read
 * from INFORMATION_SCHEMA, the column it is read from.
 */
final class ShowColumns
{
    /** MySQL's NOT_NULL_FLAG among the column flags. */
    private static final int NOT_NULL_FLAG = 1;

    private ShowColumns()
    {
    }

    /** A text column: its name, heading and source column. */
    private static ColumnDescriptor column(String name, String label, String source, String table, int nullable)
    {
        return new ColumnDescriptor(Types.VARCHAR, name, label, "INFORMATION_SCHEMA", table, source, 255, 0, 0,
                nullable, 0, false, false, null, null, null);
    }

    private static ColumnDescriptor[] columns(String... nameLabelPairs)
    {
        ColumnDescriptor[] result = new ColumnDescriptor[nameLabelPairs.length / 2];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = column(nameLabelPairs[2 * i], nameLabelPairs[2 * i + 1], nameLabelPairs[2 * i], null,
                    DatabaseMetaData.columnNullable);
        }
        return result;
    }

    /** SHOW CHARACTER SET. */
    public static final ColumnDescriptor[] charsetColumns = columns("CHARSET", "Charset", "DESCRIPTION", "Description",
            "DEFAULT_COLLATION", "Default collation", "MAXLEN", "Maxlen");

    /** SHOW COLLATION. */
    public static final ColumnDescriptor[] collationColumns = columns("COLLATION", "Collation", "CHARSET", "Charset",
            "ID", "Id", "DEFAULT", "Default", "COMPILED", "Compiled", "SORTLEN", "Sortlen");

    /** SHOW CREATE TABLE. */
    public static final ColumnDescriptor[] createTableColumns = columns("TABLE", "Table", "CREATE_TABLE", "Create Table");

    /** SHOW INDEX (and SHOW TRIGGERS, which lists none). */
    public static final ColumnDescriptor[] indexColumns = columns("TABLE", "Table", "NON_UNIQUE", "Non_unique",
            "KEY_NAME", "Key_name", "SEQ_IN_INDEX", "Seq_in_index", "COLUMN_NAME", "Column_name", "NULL", "Null",
            "INDEX_TYPE", "Index_type", "COMMENT", "Comment", "INDEX_COMMENT", "Index_comment");

    /** SHOW ENGINES: the engine of each table and view. */
    public static final ColumnDescriptor[] engineColumns = columns("NAME", "Name", "ENGINE", "Engine", "COMMENT", "Comment");

    /** SHOW EVENTS (the front end has none). */
    public static final ColumnDescriptor[] eventColumns = columns("DB", "Db", "NAME", "Name", "DEFINER", "Definer",
            "TIME_ZONE", "Time zone", "TYPE", "Type", "EXECUTE_AT", "Execute at", "INTERVAL_VALUE", "Interval value",
            "INTERVAL_FIELD", "Interval field", "STARTS", "Starts", "ENDS", "Ends", "STATUS", "Status",
            "ORIGINATOR", "Originator", "CHARACTER_SET_CLIENT", "character_set_client",
            "COLLATION_CONNECTION", "collation_connection", "DATABASE_COLLATION", "Database Collation");

    /** SHOW PRIVILEGES (the front end grants none). */
    public static final ColumnDescriptor[] privilegeColumns = columns("PRIVILEGE", "Privilege", "CONTEXT", "Context",
            "COMMENT", "Comment");

    /** SHOW PLUGINS and SHOW AUTH PLUGINS. */
    public static final ColumnDescriptor[] pluginColumns = columns("NAME", "Name", "STATUS", "Status", "TYPE", "Type",
            "LICENSE", "License");

    /** SHOW SCHEMA NAMES. */
    public static final ColumnDescriptor[] schemaNameColumns = columns("SCHEMA_NAME", "Schema_name");

    /** SHOW VARIABLES. */
    public static final ColumnDescriptor[] variableColumns = columns("VARIABLE_NAME", "Variable_name", "VALUE", "Value");

    /** SHOW FUNCTION STATUS: each heading read from its column of INFORMATION_SCHEMA.ROUTINES. */
    public static final ColumnDescriptor[] routineColumns = {
        column("Db", "Db", "ROUTINE_SCHEMA", "ROUTINES", DatabaseMetaData.columnNullable),
        column("Name", "Name", "ROUTINE_NAME", "ROUTINES", DatabaseMetaData.columnNullable),
        column("Type", "Type", "ROUTINE_TYPE", "ROUTINES", DatabaseMetaData.columnNullable),
        column("Definer", "Definer", "DEFINER", "ROUTINES", DatabaseMetaData.columnNullable),
        column("Modified", "Modified", "LAST_ALTERED", "ROUTINES", DatabaseMetaData.columnNullable),
        column("Created", "Created", "CREATED", "ROUTINES", DatabaseMetaData.columnNullable),
        column("Security_type", "Security_type", "SECURITY_TYPE", "ROUTINES", DatabaseMetaData.columnNullable),
        column("Comment", "Comment", "ROUTINE_COMMENT", "ROUTINES", DatabaseMetaData.columnNullable),
    };

    /** SHOW [FULL] COLUMNS: FULL adds the collation, the privileges and the comment. */
    public static ColumnDescriptor[] forColumns(boolean full)
    {
        return full
                ? columns("FIELD", "Field", "TYPE", "Type", "COLLATION", "Collation", "NULL", "Null", "KEY", "Key",
                        "DEFAULT", "Default", "EXTRA", "Extra", "PRIVILEGES", "Privileges", "COMMENT", "Comment")
                : columns("FIELD", "Field", "TYPE", "Type", "NULL", "Null", "KEY", "Key", "DEFAULT", "Default",
                        "EXTRA", "Extra");
    }

    /** SHOW [FULL] TABLES: the table's name under its heading (Tables_in_db); FULL adds its type. */
    public static ColumnDescriptor[] forTables(boolean full, String name, String label, String table)
    {
        ColumnDescriptor first = column(name, label, name, table, DatabaseMetaData.columnNoNulls);
        return full ? new ColumnDescriptor[] {first, column("TABLE_TYPE", "Table_type", "TABLE_TYPE", table,
                DatabaseMetaData.columnNoNulls)} : new ColumnDescriptor[] {first};
    }

    /** A listing of one column (SHOW DATABASES); NOT_NULL_FLAG in the flags makes it not nullable. */
    public static ColumnDescriptor[] forSingleColumn(String name, String label, String table, int flags)
    {
        return new ColumnDescriptor[] {column(name, label, name, table, nullability(flags))};
    }

    /**
     * The columns of a listing read from a query: those of its result, by name and heading;
     * NOT_NULL_FLAG in the flags makes them not nullable.
     */
    public static ColumnDescriptor[] forResultSet(Connection2 rs, int flags) throws Exception
    {
        ColumnInfo[] infos = rs.getColumns();
        ColumnDescriptor[] result = new ColumnDescriptor[infos == null ? 0 : infos.length];
        for (int i = 0; i < result.length; i++)
        {
            ColumnInfo c = infos[i];
            String label = c.getLabel() != null ? c.getLabel() : c.getName();
            result[i] = new ColumnDescriptor(c.getType(), c.getName(), label, c.getSchema(), c.getTable(), c.getName(),
                    c.getSize(), c.getDigits(), 0, nullability(flags), i + 1, false, false, null, null, null);
        }
        return result;
    }

    private static int nullability(int flags)
    {
        return (flags & NOT_NULL_FLAG) != 0 ? DatabaseMetaData.columnNoNulls : DatabaseMetaData.columnNullable;
    }
}
