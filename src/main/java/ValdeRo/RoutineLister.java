/*
 * Builds one information-schema style routine row for each routine reported by each registered
 * handler. listRoutines walks the registry entries, asks each entry for its routines and then for
 * each routine's columns. buildRoutineRow fills in fixed values plus a definition text generated
 * from those columns. A failing lookup is reported to the handler, if one is set, and treated as
 * an empty list, so one failing entry does not stop the listing.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

final class RoutineLister extends MetadataListBase {
    /**
     * One builder is shared by all rows; each row sets the name and columns before build, so build
     * sees only the current routine.
     */
    private DefinitionBuilder definitionBuilder = new DefinitionBuilder();

    public RoutineLister(NamedHandlerRegistry openedHandlers, SchemaColumnInfo[] columns) throws Exception {
        super(openedHandlers, columns);
    }

    @Override
    public Connection2 listRoutines() throws Exception {
        List rows = new ArrayList();
        for (NameValuePair entry : getRegistry().entries) {
            // Starts empty so that a failed lookup yields no rows for this entry.
            RoutineRecord[] routines = new RoutineRecord[0];
            try {
                routines = entry.value.getRoutines((String) null, (String) null);
            } catch (Exception e) {
                if (handler != null) {
                    // The report carries the schemaName field, not the name of the failing entry.
                    handler.reportError(0, schemaName, StringUtils.stackTraceOf(e));
                }
            }
            for (RoutineRecord routine : routines) {
                // A failed column lookup still produces the routine's row, with an empty column
                // list passed to the definition builder.
                ColumnDescriptor[] columns = new ColumnDescriptor[0];
                try {
                    columns = entry.value.getRoutineColumns(null, null, routine.getName());
                } catch (Exception e) {
                    if (handler != null) {
                        handler.reportError(0, schemaName, StringUtils.stackTraceOf(e));
                    }
                }
                rows.add(buildRoutineRow(entry, routine, columns));
            }
        }
        // isCached is passed through to the RowSet unchanged.
        return new RowSet(connection, rows, isCached);
    }

    private ResultRow buildRoutineRow(NameValuePair schema,
                                      RoutineRecord routine,
                                      ColumnDescriptor[] columns) throws SqlException {
        ResultRow row = RowFactory.create();
        row.set("SPECIFIC_NAME", routine.getName());
        row.set("ROUTINE_CATALOG", "def");
        row.set("ROUTINE_SCHEMA", schema.name);
        row.set("ROUTINE_NAME", routine.getName());
        // Every routine is labeled a procedure, with fixed body, determinism, security, SQL mode
        // and utf8 collation values, whatever the handler reports.
        row.set("ROUTINE_TYPE", "PROCEDURE");
        row.set("DATA_TYPE", routine.getDataType());
        row.set("ROUTINE_BODY", "SQL");
        definitionBuilder.setName(routine.getName());
        definitionBuilder.setColumns(columns);
        row.set("ROUTINE_DEFINITION", definitionBuilder.build());
        row.set("PARAMETER_STYLE", "SQL");
        row.set("IS_DETERMINISTIC", "YES");
        row.set("SQL_DATA_ACCESS", "CONTAINS SQL");
        row.set("SECURITY_TYPE", "INVOKER");
        row.set("SQL_MODE", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
        row.set("ROUTINE_COMMENT", routine.getComment());
        row.set("CHARACTER_SET_CLIENT", "utf8");
        row.set("COLLATION_CONNECTION", "utf8_general_ci");
        row.set("DATABASE_COLLATION", "utf8_general_ci");
        return row;
    }
}
