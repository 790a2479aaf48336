/*
 * Reads routine metadata from the PostgreSQL catalogs, joining pg_namespace to pg_proc (or to
 * pg_proc_info when ServerFeatures.loaded is set). Each row becomes a RoutineRecord plus
 * ColumnDescriptor entries for its return value, arguments and set-returning columns. buildQuery
 * runs in the constructor and chooses the selected columns by server version, so the column
 * indexes that getFunctions reads must follow the same version rules. Argument names, modes and
 * types come back as array text and are parsed by helpers that fall back to names $1, $2… and mode
 * 1. Property lists are flat name/value pairs, and createColumn prefixes each name with "sp::".
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class FunctionLoader extends ForeignTableQueryBuilder {
    /**
     * Flat name/value pairs appended to a column whose native type is refcursor. recordProperties
     * is added to a routine's properties when its return type is record.
     */
    private static List<String> cursorProperties;
    private static List<String> recordProperties;
    /**
     * Selects which prokind values the query filters on; when both flags are false, prokind is not
     * filtered.
     */
    private boolean procedures;
    private boolean functions;

    static {
        FunctionLoader.cursorProperties = new ArrayList<String>();
        FunctionLoader.cursorProperties.add("iscursor");
        FunctionLoader.cursorProperties.add("yes");
        FunctionLoader.recordProperties = new ArrayList<String>();
        FunctionLoader.recordProperties.add("isrecord");
        FunctionLoader.recordProperties.add("yes");
    }

    /**
     * The SQL is built statically before the base constructor runs, because the base receives the
     * query text.
     */
    protected FunctionLoader(final String schemaName, final String functionName, final PgConnection2 context, final boolean procedures, final boolean functions) {
        super(buildQuery(schemaName, functionName, context, procedures, functions), context);
        this.procedures = procedures;
        this.functions = functions;
    }

    /**
     * The column order is fixed: 0 database, 1 schema, 2 name, 3 pronargs, 4 proretset, 5
     * prorettype, 6 proargtypes, 7 prosrc, 8 namespace oid. These are followed by proargnames at
     * 9, proargmodes and proallargtypes at 10 and 11, prokind at 12, and kind last. Example: an
     * 8.0 server gets proargnames only, so kind lands at 10.
     */
    private static String buildQuery(final String schemaName, final String functionName, final PgConnection2 context, final boolean procedures, final boolean functions) {
        final int majorVersion = context.getMajorVersion();
        final int minorVersion = context.getMinorVersion();
        boolean hasWhere = false;
        boolean hasName = false;
        final StringBuilder queryBuffer = new StringBuilder("SELECT current_database(), n.nspname, p.proname, pronargs, proretset, p.prorettype, proargtypes, p.prosrc, n.oid");
        if (majorVersion >= 8 || ServerFeatures.loaded) {
            queryBuffer.append(", proargnames");
            if (majorVersion > 8 || minorVersion >= 1 || ServerFeatures.loaded) {
                queryBuffer.append(", proargmodes, proallargtypes");
            }
        }
        if (majorVersion >= 11 || ServerFeatures.loaded) {
            queryBuffer.append(", prokind");
        }
        if (majorVersion >= 8) {
            if (ServerFeatures.loaded) {
                queryBuffer.append(", 1 as kind");
            }
            else {
                // Kind is 0 for an unknown return type and 2 when the result text starts with
                // TABLE or SETOF; substring from 0 for 6 yields the first five characters. Every
                // other case is 1.
                queryBuffer.append(", CASE ");
                queryBuffer.append(" WHEN (format_type(p.prorettype, null) = 'unknown') THEN 0");
                queryBuffer.append(" WHEN (substring(pg_get_function_result(p.oid) from 0 for 6) = 'TABLE') OR (substring(pg_get_function_result(p.oid) from 0 for 6) = 'SETOF') THEN 2");
                queryBuffer.append(" ELSE 1 END as kind");
            }
        }
        else {
            queryBuffer.append(", 1 as kind");
        }
        queryBuffer.append("\nFROM    pg_catalog.pg_namespace n\n").append(ServerFeatures.loaded ? "JOIN    pg_catalog.pg_proc_info p\n" : "JOIN    pg_catalog.pg_proc p\n").append("ON      p.pronamespace = n.oid\n");
        // An explicit schema name takes precedence; the include and exclude lists apply only when
        // it is empty.
        if (!StringUtils.isEmpty(schemaName)) {
            appendEquals(queryBuffer.append("WHERE "), "nspname", schemaName, "n.");
            hasWhere = true;
        }
        else {
            final String[] includeSchemas = context.getIncludedSchemas();
            if (includeSchemas != null) {
                appendSchemaFilter(queryBuffer.append("WHERE "), "n.", includeSchemas, true);
                hasWhere = true;
            }
            final String[] excludeSchemas = context.getExcludedSchemas();
            if (excludeSchemas != null) {
                appendSchemaFilter(queryBuffer.append(hasWhere ? " AND " : "WHERE "), "n.", excludeSchemas, false);
                hasWhere = true;
            }
        }
        if (!StringUtils.isEmpty(functionName)) {
            appendEquals(queryBuffer.append(hasWhere ? " AND " : "WHERE "), "proname", functionName, "p.");
            hasName = true;
        }
        if ((majorVersion >= 11 || ServerFeatures.loaded) && (procedures || functions)) {
            // A name filter always writes a clause, so either flag being set means a WHERE already
            // exists.
            queryBuffer.append((!hasWhere && !hasName) ? "WHERE " : " AND ");
            // With both flags set, functions and procedures are matched; with one, only 'f' or
            // 'p'. Servers before 11 without ServerFeatures.loaded get no prokind filter, since
            // that column exists only from 11.
            if (procedures && functions) {
                queryBuffer.append("p.prokind IN ('f', 'p')");
            }
            else {
                queryBuffer.append("p.prokind = ").append(functions ? "'f'" : "'p'");
            }
        }
        return queryBuffer.toString();
    }

    /**
     * Returns an empty array at once when only procedures are requested but the query could not
     * filter on prokind. Otherwise it rewinds with seek(-1) and converts each row, storing each
     * routine's descriptors in columnsMap keyed by that routine. releaseResources runs even if a
     * row fails.
     */
    public RoutineRecord[] getFunctions(final Hashtable<RoutineRecord, ColumnDescriptor[]> columnsMap) throws Exception {
        final int mago = this.getContext().getMajorVersion();
        if (this.procedures && !this.functions && mago < 11 && !ServerFeatures.loaded) {
            return new RoutineRecord[0];
        }
        this.seek(-1);
        final List<RoutineRecord> routines = new ArrayList<RoutineRecord>();
        try {
            while (this.next()) {
                final String catalog = (String)this.getField(0);
                final String schema = (String)this.getField(1);
                final String name = (String)this.getField(2);
                int argCount = (int)this.getConverted(3, 4);
                final boolean returnSet = (boolean)this.getConverted(4, 16);
                final String returnType = (String)this.getConverted(5, 12);
                boolean procedure = false;
                final String argTypeNames = (String)this.getValue(6);
                final String routineDefinition = (String)this.getValue(7);
                final String namespaceId = (String)this.getConverted(8, 12);
                String[] argNames2 = null;
                int[] argModes2 = null;
                // Input types come from the space-separated proargtypes. When that text is empty,
                // the result is argCount null slots.
                final String[] argTypeNames2 = this.resolveArgNames(argTypeNames, new String[argCount], true);
                String[] allArgTypeNames = argTypeNames2;
                if (mago >= 8 || ServerFeatures.loaded) {
                    // 8.0 servers provide names but no modes, so every argument defaults to mode
                    // 1. Newer servers read modes and the full proallargtypes list, and argCount
                    // becomes that list's length so that OUT arguments are included.
                    if (mago <= 8 && this.getContext().getMinorVersion() < 1 && !ServerFeatures.loaded) {
                        argModes2 = this.defaultArgModes(argCount);
                    }
                    else {
                        final String argModes3 = (String)this.getValue(10);
                        allArgTypeNames = this.resolveArgNames((String)this.getValue(11), argTypeNames2, false);
                        argCount = allArgTypeNames.length;
                        argModes2 = this.parseArgModes(argCount, argModes3);
                    }
                    argNames2 = this.parseArgNames(argCount, (String)this.getValue(9));
                }
                // Mirrors buildQuery's layout: 9 with only the base columns, 10 after proargnames
                // alone, 12 after the modes and all-types columns, and 13 once prokind sits at 12.
                int kindIndex = 9;
                if (mago >= 8 || ServerFeatures.loaded) {
                    kindIndex = (mago <= 8 && this.getContext().getMinorVersion() < 1 && !ServerFeatures.loaded) ? 10 : 12;
                }
                if (mago >= 11 || ServerFeatures.loaded) {
                    kindIndex = 13;
                }
                final int kind = (int)this.getValue(kindIndex);
                if (mago >= 11 || ServerFeatures.loaded) {
                    procedure = StringUtils.equalsIgnoreCase((String)this.getValue(12), "p");
                }
                String[] argNames3 = argNames2;
                int[] argModes3 = argModes2;
                String[] argTypeNames3 = allArgTypeNames;
                // Servers older than 8 never fill names or modes, so defaults sized to argCount
                // are used.
                if (argNames2 == null) {
                    argNames3 = this.defaultArgNames(argCount);
                }
                if (argModes2 == null) {
                    argModes3 = this.defaultArgModes(argCount);
                }
                final String fqReturnType = this.getContext().resolveTypeName(returnType, true);
                // -99 marks a return type that could not be resolved, and it flows into
                // createColumn as the type code.
                final int returnTypeDT = StringUtils.isEmpty(fqReturnType) ? -99 : PgColumnsResult.getTypeCode(fqReturnType, this.getContext().getTypeInfo(), this.getContext().getTypeSettings());
                int column = 1;
                final List<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
                List<ColumnDescriptor> returnSetColumns = null;
                ValdeRo.ColumnInfo[] returnSetCI2 = null;
                final String procedureType = procedure ? "PROCEDURE" : "FUNCTION";
                final List<String> properties = new ArrayList<String>();
                if (StringUtils.equalsIgnoreCase(fqReturnType, "record")) {
                    for (final String p : FunctionLoader.recordProperties) {
                        properties.add(p);
                    }
                }
                properties.add("nsOid");
                properties.add(namespaceId);
                properties.add("procType");
                properties.add(procedureType);
                properties.add("procSource");
                properties.add(routineDefinition);
                properties.add("procId");
                properties.add(StringUtils.newId());
                properties.add("ProcedureKind");
                properties.add(kind + "");
                properties.add("FunctionKind");
                properties.add(kind + "");
                // An unresolved set-returning type is expanded into its composite columns,
                // numbered after the arguments. Example: with 2 arguments at 1 and 2, the
                // composite columns start at 3. If the lookup fails or finds nothing, a single
                // "returnSet" column is added instead.
                if (returnSet && returnTypeDT == -99) {
                    try {
                        try {
                            returnSetCI2 = this.getContext().getCompositeColumns(schema, String.valueOf(returnType));
                        }
                        catch (Exception ex3) {}
                        if (returnSetCI2 != null && returnSetCI2.length > 0) {
                            returnSetColumns = new ArrayList<ColumnDescriptor>();
                            int ordinalPosition = column + argCount;
                            for (final ValdeRo.ColumnInfo ci : returnSetCI2) {
                                final String nativeColumnType = ci.getProperty("native type");
                                returnSetColumns.add(this.createColumn(ordinalPosition++, catalog, schema, name, ci.getName(), ci.getTypeCode(), 3, nativeColumnType, properties, false));
                            }
                        }
                        else {
                            columns.add(this.createColumn(column++, catalog, schema, name, "returnSet", returnTypeDT, 3, fqReturnType, properties, false));
                        }
                    }
                    finally {
                        this.getContext().releaseResources();
                    }
                }
                else if (!StringUtils.isEmpty(fqReturnType) && !StringUtils.equalsIgnoreCase(fqReturnType, "void") && !procedure && (!returnSet || !StringUtils.equalsIgnoreCase(fqReturnType, "record"))) {
                    columns.add(this.createColumn(0, catalog, schema, name, returnSet ? ("return setof " + fqReturnType) : ("return " + fqReturnType), returnTypeDT, 5, fqReturnType, properties, false));
                }
                for (int x = 0; x < argCount; ++x) {
                    final String argTypeName = argTypeNames3[x];
                    final int argJDBC = StringUtils.isEmpty(argTypeName) ? -99 : PgColumnsResult.getTypeCode(argTypeName, this.getContext().getTypeInfo(), this.getContext().getTypeSettings());
                    // An argument is flagged as a parameter when its mode is 1 or 2, the values
                    // parseArgModes gives to 'i' and 'b'.
                    columns.add(this.createColumn(column++, catalog, schema, name, argNames3[x], argJDBC, argModes3[x], argTypeName, properties, argModes3[x] == 1 || argModes3[x] == 2));
                }
                if (returnSetColumns != null) {
                    for (final ColumnDescriptor cd : returnSetColumns) {
                        columns.add(cd);
                    }
                }
                final RoutineRecord routine = new RoutineRecord(catalog, schema, name, procedureType, routineDefinition, properties);
                routines.add(routine);
                columnsMap.put(routine, columns.toArray(new ColumnDescriptor[columns.size()]));
            }
        }
        finally {
            this.getContext().releaseResources();
        }
        return routines.toArray(new RoutineRecord[routines.size()]);
    }

    private ColumnDescriptor createColumn(final int column, final String catalog, final String schema, final String name, final String columnName, final int oid, final int direction, final String nativeColumnType, final List<String> properties, final boolean parameter) throws Exception {
        final String fullName = StringUtils.format("[{0}].[{1}].[{2}].[@{3}]", new String[] { catalog, schema, name, columnName });
        final int jdbc = TypeCodes.toJdbcType(oid);
        final int reportedRadix = TypeCodes.getRadix(oid);
        final int radix = PgColumnsResult.getColumnRadix(this.getContext().getTypeInfo(), this.getContext().getTypeSettings(), nativeColumnType, jdbc, reportedRadix);
        final int columnDisplaySize = TypeCodes.getDisplaySize(TypeCodes.getColumnSize(oid, radix), radix);
        final String type = TypeCodes.getTypeName(oid);
        final boolean isCursor = StringUtils.equalsIgnoreCase(nativeColumnType, "refcursor");
        final List<String> adjustedProperties = new ArrayList<String>();
        if (properties != null) {
            for (int x = 0; x < properties.size(); ++x) {
                String p = properties.get(x);
                if (x % 2 == 0) {
                    p = "sp::" + p;
                }
                adjustedProperties.add(p);
            }
        }
        if (isCursor) {
            for (final String p2 : FunctionLoader.cursorProperties) {
                adjustedProperties.add(p2);
            }
        }
        return new ColumnDescriptor(column, fullName, catalog, schema, name, columnName, direction, oid, radix, columnDisplaySize, reportedRadix, true, parameter, type, "", adjustedProperties);
    }

    /**
     * Expects array text wrapped in braces; any other shape falls back to $1..$argCount. The
     * result has one entry per split piece, not argCount, and an empty piece is named "$" plus a
     * running count of empty pieces.
     */
    private String[] parseArgNames(final int argCount, final String argNamesText) {
        if (StringUtils.isEmpty(argNamesText)) {
            return this.defaultArgNames(argCount);
        }
        if (!argNamesText.startsWith("{") || !argNamesText.endsWith("}")) {
            return this.defaultArgNames(argCount);
        }
        final String buf = argNamesText.substring(1, argNamesText.length() - 1);
        if (StringUtils.isEmpty(buf)) {
            return this.defaultArgNames(argCount);
        }
        final String[] argNames = StringUtils.split(buf, ",");
        if (argNames == null) {
            return this.defaultArgNames(argCount);
        }
        final String[] argNames2 = new String[argNames.length];
        int missing = 1;
        for (int x = 0; x < argNames2.length; ++x) {
            String name = argNames[x];
            if (StringUtils.isEmpty(name)) {
                name = "$" + missing++;
            }
            argNames2[x] = name;
        }
        return argNames2;
    }

    /**
     * For example, argCount 3 gives $1, $2, $3, and 0 gives an empty array.
     */
    private String[] defaultArgNames(final int argCount) {
        final String[] defaultNames = new String[argCount];
        for (int x = 1; x <= defaultNames.length; ++x) {
            defaultNames[x - 1] = "$" + x;
        }
        return defaultNames;
    }

    /**
     * When newFormat is set, the space-separated proargtypes text is split; otherwise
     * brace-wrapped array text is expected. Each name is resolved to a qualified type name, and a
     * failed resolution leaves that slot null. Input that cannot be parsed returns argTypeNames
     * unchanged.
     */
    private String[] resolveArgNames(final String argTypeBuffer, final String[] argTypeNames, final boolean newFormat) {
        if (StringUtils.isEmpty(argTypeBuffer)) {
            return argTypeNames;
        }
        String[] typeNames = null;
        if (newFormat) {
            typeNames = StringUtils.split(argTypeBuffer, " ");
        }
        else {
            if (!argTypeBuffer.startsWith("{") || !argTypeBuffer.endsWith("}")) {
                return argTypeNames;
            }
            final String buf = argTypeBuffer.substring(1, argTypeBuffer.length() - 1);
            if (StringUtils.isEmpty(buf)) {
                return argTypeNames;
            }
            typeNames = StringUtils.split(buf, ",");
        }
        if (typeNames == null) {
            return argTypeNames;
        }
        final String[] qualifiedTypeNames = new String[typeNames.length];
        for (int x = 0; x < qualifiedTypeNames.length; ++x) {
            try {
                final String typeName = typeNames[x];
                qualifiedTypeNames[x] = this.getContext().resolveTypeName(typeName, true);
            }
            catch (Exception ex) {}
        }
        return qualifiedTypeNames;
    }

    /**
     * Maps the catalog mode letters i to 1, o to 4, b to 2 and t to 5; any other letter, such as a
     * variadic 'v', becomes 0. Malformed or empty text falls back to all 1s.
     */
    private int[] parseArgModes(final int argCount, final String argModeBuffer) {
        if (StringUtils.isEmpty(argModeBuffer)) {
            return this.defaultArgModes(argCount);
        }
        if (!argModeBuffer.startsWith("{") || !argModeBuffer.endsWith("}")) {
            return this.defaultArgModes(argCount);
        }
        final String buf = argModeBuffer.substring(1, argModeBuffer.length() - 1);
        if (StringUtils.isEmpty(buf)) {
            return this.defaultArgModes(argCount);
        }
        final String[] argModes = StringUtils.split(buf, ",");
        if (argModes == null) {
            return this.defaultArgModes(argCount);
        }
        final int[] argModes2 = new int[argModes.length];
        for (int x = 0; x < argModes2.length; ++x) {
            argModes2[x] = 0;
            if (StringUtils.equalsIgnoreCase(argModes[x], "i")) {
                argModes2[x] = 1;
            }
            else if (StringUtils.equalsIgnoreCase(argModes[x], "o")) {
                argModes2[x] = 4;
            }
            else if (StringUtils.equalsIgnoreCase(argModes[x], "b")) {
                argModes2[x] = 2;
            }
            if (StringUtils.equalsIgnoreCase(argModes[x], "t")) {
                argModes2[x] = 5;
            }
        }
        return argModes2;
    }

    /**
     * Every argument is treated as mode 1, the value parseArgModes gives to 'i'.
     */
    private int[] defaultArgModes(final int argCount) {
        final int[] argModes = new int[argCount];
        for (int x = 0; x < argModes.length; ++x) {
            argModes[x] = 1;
        }
        return argModes;
    }
}
