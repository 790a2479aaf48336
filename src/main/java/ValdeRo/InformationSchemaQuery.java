/*
 * Answers SHOW-style statements by building result sets from catalog metadata, server variables,
 * the charset table or fixed rows, and for some kinds by running a SELECT against
 * INFORMATION_SCHEMA through the connection. A caller must pass the request to setRequest before
 * calling execute, which reads the ShowStatement's kind and sends it to one private list method.
 * Each list method picks a column descriptor set from ShowColumns, fills a Vector of MapRow rows
 * or takes a live result from the connection, and wraps it in a ResultSetHolder. The flags value
 * only shapes the column descriptors built for database lists and query results.
 */
package ValdeRo;

import java.util.Vector;

final class InformationSchemaQuery extends ShowHandler {
    private final ServerContext server;
    private final CatalogConnection connection;
    private final int flags;
    /**
     * Holds the parsed statement that execute reads; it stays null until setRequest is called, so
     * calling execute first fails when it dereferences it.
     */
    private QueryText request;

    public InformationSchemaQuery(ServerContext server, CatalogConnection cnn, int flags) {
        this.server = server;
        this.connection = cnn;
        this.flags = flags;
    }

    /**
     * Returns a list of available character sets.
     *
     * @param where The restricting condition (if any).
     *
     * @return The result set holder.
     */
    private ResultSetHolder listCharsets(AbstractStatement where) throws SqlException {
        ColumnDescriptor[] cols = ShowColumns.charsetColumns;
        String[] names;

        // The name array has one slot per entry in CharsetInfo.all, so the filter sees every known
        // charset before any row is built.
        names = new String[CharsetInfo.all.length];

        for (int i = 0; i < CharsetInfo.all.length; i++) {
            names[i] = CharsetInfo.all[i].getName();
        }

        Vector v = new Vector();
        // FilterUtils.filter copies the names that the WHERE condition accepts into v; rows are
        // then built only from those.
        FilterUtils.filter(names, where, v);

        Vector rows = new Vector();

        for (int i = 0; i < v.size(); i++) {
            CharsetInfo cs;

            cs = CharsetInfo.forName((String) v.get(i));

            // A name that CharsetInfo.forName cannot resolve yields no row rather than a row of
            // nulls.
            if (cs != null) {
                ResultRow row = new MapRow();
                row.set("CHARSET", cs.getName());
                row.set("DESCRIPTION", cs.getDescription());
                // Numbers are turned into strings by concatenating with an empty string, because
                // every row value here is set as text.
                row.set("DEFAULT_COLLATION", "" + cs.getCollation());
                row.set("MAXLEN", "" + cs.getMaxLength());
                rows.add(row);
            }
        }

        return new ResultSetHolder("INFORMATION_SCHEMA", cols, rows);
    }

    private ResultSetHolder listCollations(AbstractStatement where) throws SqlException {
        ColumnDescriptor[] cols = ShowColumns.collationColumns;
        String[] names;

        // Mirrors listCharsets, but keys the filter on collation names and resolves each survivor
        // with CharsetInfo.forCollation.
        names = new String[CharsetInfo.all.length];

        for (int i = 0; i < CharsetInfo.all.length; i++) {
            names[i] = CharsetInfo.all[i].getCollation();
        }

        Vector v = new Vector();
        FilterUtils.filter(names, where, v);

        Vector rows = new Vector();

        for (int i = 0; i < v.size(); i++) {
            CharsetInfo cs;

            cs = CharsetInfo.forCollation((String) v.get(i));

            if (cs != null) {
                ResultRow row = new MapRow();
                row.set("COLLATION", cs.getCollation());
                row.set("CHARSET", cs.getName());
                row.set("ID", "" + cs.getId());
                // DEFAULT and COMPILED are reported as the literal strings Yes or No from the
                // charset's boolean flags.
                row.set("DEFAULT", cs.isDefault() ? "Yes" : "No");
                row.set("COMPILED", cs.isCompiled() ? "Yes" : "No");
                row.set("SORTLEN", "" + cs.getSortLength());
                rows.add(row);
            }
        }

        return new ResultSetHolder("INFORMATION_SCHEMA", cols, rows);
    }

    private ResultSetHolder listColumns(String db, String mode, String table, AbstractStatement where)
        throws Exception {
        ColumnDescriptor[] cols;
        ColumnInfo[] cis;
        String w;

        // A mode of FULL, in any letter case, selects the wider column set; a null or any other
        // mode selects the short one.
        cols = ShowColumns.forColumns((mode == null) ? false : mode.equalsIgnoreCase("FULL"));

        // Columns are looked up by table name alone, with null passed for both qualifiers.
        cis = catalog.getColumns(null, null, table);

        Vector rows = new Vector();

        w = null;

        // Only a BetweenPredicate condition is turned into a name pattern, taken from the text of
        // its right side; any other kind of WHERE leaves w null and every column is listed.
        if ((where != null) && (where instanceof BetweenPredicate)) {
            w = ((BetweenPredicate) where).getRight().getValue().toText("");
        }

        for (ColumnInfo ci : cis) {
            if ((w == null) || FilterUtils.matchesPattern(w, ci.getName())) {
                ResultRow row = new MapRow();
                row.set("FIELD", ci.getName());
                row.set("TYPE", MySqlTypeMapper.nameOf(ci.getType(), new int[2]));
                // NULL, KEY and EXTRA are derived from isCaseSensitive, isCurrency and isWritable
                // respectively, so a column with isCurrency true shows PRI.
                row.set("NULL", ci.isCaseSensitive() ? "YES" : "NO");
                row.set("KEY", ci.isCurrency() ? "PRI" : "");
                row.set("DEFAULT", (String) null);

                String extra = "";

                if (ci.isWritable()) {
                    extra += "auto_increment";
                }

                row.set("EXTRA", extra);
                row.set("PRIVILEGES", "select,insert,update,references");
                row.set("COMMENT", "");
                rows.add(row);
            }
        }

        return new ResultSetHolder(db, cols, rows);
    }

    /**
     * Returns the definition of a server table as a SQL statement.
     *
     * @param table The table or view.
     *
     * @return The result set holder.
     */
    private ResultSetHolder showCreateTable(TableName table)
        throws Exception {
        ColumnDescriptor[] cols = ShowColumns.createTableColumns;
        // The column lookup is qualified with the current database and the table's bare name.
        ColumnInfo[] cis = catalog.getColumns(database, null, table.getName());
        String name;
        int type;
        int digits;
        boolean currency;
        String constraint;
        String updatable;
        String w;
        StringBuilder columnClause = new StringBuilder();
        StringBuilder primaryColumnClause = new StringBuilder();
        String newline = "\n";
        String column = "  ";

        for (int i = 0; i < cis.length; i++) {
            ColumnInfo ci = cis[i];

            updatable = "";
            name = ci.getName();
            type = ci.getType();
            digits = ci.getDigits();
            currency = ci.isCurrency();

            // For example, a key column reporting 300 digits is emitted with 255; non-key columns
            // keep their reported digits whatever the size.
            if (currency && (digits > 255)) {
                // cap the length of key columns
                digits = 255;
            }

            constraint = MySqlTypeMapper.definitionOf(type, digits, ci.getNullable(),
                    ci.getDisplaySize(), Boolean.valueOf(true));
            // A column whose isCaseSensitive is false gets NOT NULL appended after its type
            // definition; otherwise nothing is appended.
            w = ci.isCaseSensitive() ? "" : "NOT NULL";

            // The comma is written before every column except the first, so the clause never ends
            // in a stray separator.
            if (columnClause.length() > 0) {
                columnClause.append(",");
            }

            columnClause.append(newline).append(column).append("`").append(name).append("`");
            columnClause.append(" ").append(constraint);

            if ((w != null) && !w.equals("")) {
                columnClause.append(" ").append(w);
            }

            if ((updatable != null) && !updatable.equals("")) {
                columnClause.append(" ").append(updatable);
            }

            // Key columns are collected separately, joined by comma and space, and emitted once
            // after all columns.
            if (currency) {
                if (primaryColumnClause.length() > 0) {
                    primaryColumnClause.append(", ");
                }

                primaryColumnClause.append("`").append(name).append("`");
            }
        }

        // Example: columns a (key) and b give a clause of newline, two spaces, `a` with its
        // definition, a comma, then `b`, followed by a comma, newline and PRIMARY KEY(`a`); with
        // no key columns the PRIMARY KEY line is omitted.
        if (primaryColumnClause.length() > 0) {
            columnClause.append(", ").append(newline).append(column).append("PRIMARY KEY(").append(primaryColumnClause.toString())
                        .append(")");
        }

        ResultRow row = new MapRow();
        row.set(cols[0].getName(), table.getName());
        // The single row pairs the table name with the full statement text under the first two
        // descriptor names, so the descriptor array must have at least two entries.
        row.set(cols[1].getName(), "CREATE TABLE " + table.quoted('`') + " (" + columnClause + ")  DEFAULT CHARSET=utf8");

        Vector rows = new Vector();
        rows.add(row);

        return new ResultSetHolder(database, cols, rows);
    }

    private ResultSetHolder listDatabases() throws Exception {
        ColumnDescriptor[] cols;

        cols = ShowColumns.forSingleColumn("Database", "Database",
                "Database", flags);

        Vector rows = new Vector();

        // One row is produced per name in the server's database registry, in the order names()
        // returns them.
        for (String name : server.databases.names()) {
            ResultRow row = new MapRow();
            row.set("Database", name);
            rows.add(row);
        }

        return new ResultSetHolder("INFORMATION_SCHEMA", cols, rows);
    }

    private ResultSetHolder listDbDefinitions() throws Exception {
        // Unlike most lists here, the rows come from a live query, so the result set is handed to
        // the holder unread.
        Connection2 rs = connection.execute(QueryText.parse("SELECT * FROM INFORMATION_SCHEMA.DB_DEFINITIONS"), null, 0);

        try {
            ColumnDescriptor[] cols = ShowColumns.forResultSet(rs, flags);
            return new ResultSetHolder("INFORMATION_SCHEMA", cols, rs);
        } catch (Exception e) {
            // something went wrong - close result set and rethrow exception
            if (rs != null) {
                // A failure while closing is swallowed so that the exception from building the
                // column descriptors is the one rethrown.
                try {
                    rs.close();
                } catch (Exception ee) {
                }
            }
            throw e;
        }
    }

    private ResultSetHolder listRoutines(String routineSchema, String routineName) throws Exception {
        SelectQuery q;

        q = new SelectQuery(null);

        NodeList list = new NodeList();
        // Each ReferenceNode pairs an INFORMATION_SCHEMA column with the output label the client
        // will see, such as SPECIFIC_NAME shown as Procedure.
        list.add(new ReferenceNode("SPECIFIC_NAME", "Procedure"));
        list.add(new ReferenceNode("SQL_MODE", "sql_mode"));
        list.add(new ReferenceNode("ROUTINE_DEFINITION", "Create Procedure"));
        list.add(new ReferenceNode("CHARACTER_SET_CLIENT", "character_set_client"));
        list.add(new ReferenceNode("COLLATION_CONNECTION", "collation_connection"));
        list.add(new ReferenceNode("DATABASE_COLLATION", "Database Collation"));

        q.setColumns(list);

        q.add((TableName.of((String) null, "INFORMATION_SCHEMA",
                "ROUTINES")).toSource());

        // When no schema was named, the current database is used as the ROUTINE_SCHEMA value.
        AbstractStatement where = new BetweenPredicate(new ReferenceNode("ROUTINE_SCHEMA"),
                ComparisonOperator.EQUAL, new TypedLiteral(DataType.STRING, routineSchema != null ? routineSchema : database));

        // A routine name narrows the query by joining a second equality with AND; without one, all
        // routines in the schema are returned.
        if (routineName != null) {
            where = new BinaryPredicate(where, LogicalOperator.And,
                    new BetweenPredicate(new ReferenceNode("ROUTINE_NAME"), ComparisonOperator.EQUAL, new TypedLiteral(DataType.STRING, routineName)));
        }

        q.setWhere(where);

        QueryText query = new QueryText(q);

        // The query runs on the connection and its result set is passed on open; the holder owns
        // it from here.
        Connection2 rs = connection.execute(query, null, 0);

        ColumnDescriptor[] cols = ShowColumns.forResultSet(rs, flags);

        return new ResultSetHolder(database, cols, rs);
    }

    /**
 * Returns a list of the primary keys for a specified table.
 *
 * @param db The database name of the result.
 * @param tableName The table name.
 *
 * @return The result set holder.
 */
    private ResultSetHolder listPrimaryKeys(String db, String tableName)
        throws Exception {
        ColumnDescriptor[] cols = ShowColumns.indexColumns;
        ColumnInfo[] cis = catalog.getColumns(null, null, tableName);

        int count = 0;

        Vector rows = new Vector();

        // Only columns with isCurrency true become rows, all under the key name PRIMARY and marked
        // unique.
        for (int i = 0; i < cis.length; i++) {
            ColumnInfo ci = cis[i];

            if (ci.isCurrency()) {
                ResultRow row = new MapRow();
                row.set("TABLE", ci.getTable());
                row.set("NON_UNIQUE", "0");
                row.set("KEY_NAME", "PRIMARY");
                // SEQ_IN_INDEX counts key columns only: if the first and third columns are keys
                // they get 1 and 2, with no gap for the second.
                row.set("SEQ_IN_INDEX", (++count) + "");
                row.set("COLUMN_NAME", ci.getName());
                row.set("NULL", "");
                row.set("INDEX_TYPE", "BTREE");
                row.set("COMMENT", "");
                row.set("INDEX_COMMENT", "");

                rows.add(row);
            }
        }

        return new ResultSetHolder(db, cols, rows);
    }

    /**
 * Returns a list of routines which belong to a specified database.
 *
 * @param db The database.
 * @param where The restricting condition (if any).
 *
 * @return The result set holder.
 */
    private ResultSetHolder listRoutinesBySchema(String db, AbstractStatement where)
        throws SqlException {
        ColumnDescriptor[] cols = ShowColumns.routineColumns;
        SelectQuery q;

        q = new SelectQuery(null);

        NodeList list = new NodeList();

        // Selected columns and their labels are read from the same routineColumns array that is
        // passed as the holder's descriptors, keeping the two aligned.
        for (int i = 0; i < ShowColumns.routineColumns.length; i++) {
            list.add(new ReferenceNode(ShowColumns.routineColumns[i].getColumnName(),
                    ShowColumns.routineColumns[i].getLabel()));
        }

        q.setColumns(list);

        q.add((TableName.named("ROUTINES")).toSource());

        // A supplied WHERE is rewritten so comparisons on Db refer to ROUTINE_SCHEMA; only when no
        // condition is given does the query default to the routines of db.
        if (where != null) {
            q.add((AbstractStatement) ExpressionRewriter.rewrite(where, null,
                        new RoutineSchemaRewriter()));
        } else {
            q.add(new BetweenPredicate(new ReferenceNode("ROUTINE_SCHEMA"),
                    ComparisonOperator.EQUAL,
                    new TypedLiteral(new LiteralValue(DataType.STRING, db))));
        }

        // Any failure from execution is wrapped by ErrorFactory so this method throws only
        // SqlException.
        try {
            return new ResultSetHolder(db, cols,
                connection.execute(new QueryText(null, q, StatementType.SELECT), null, 0));
        } catch (Exception e) {
            throw ErrorFactory.wrap((Throwable) e);
        }
    }

    private ResultSetHolder listUnusedSection(AbstractStatement where) throws SqlException {
        ColumnDescriptor[] cols = ShowColumns.privilegeColumns;
        Vector rows = new Vector();

        return new ResultSetHolder("INFORMATION_SCHEMA", cols, rows);
    }

    private ResultSetHolder listAuthPlugins() throws SqlException {
        Vector rows = new Vector();
        // The plugin row is fixed; its four values are placed by position in pluginColumns, so
        // reordering that array changes which value lands under which header.
        ResultRow row = RowFactory.create();
        row.set(ShowColumns.pluginColumns[0].getName(), "mysql_native_password");
        row.set(ShowColumns.pluginColumns[1].getName(), "ACTIVE");
        row.set(ShowColumns.pluginColumns[2].getName(), "AUTHENTICATION");
        row.set(ShowColumns.pluginColumns[3].getName(), "GPL");
        rows.add(row);
        return new ResultSetHolder("INFORMATION_SCHEMA", ShowColumns.pluginColumns, rows);
    }

    private ResultSetHolder listPluginStatus() throws SqlException {
        Vector rows = new Vector();

        ResultRow row = RowFactory.create();
        row.set(ShowColumns.pluginColumns[0].getName(), "mysql_native_password");
        row.set(ShowColumns.pluginColumns[1].getName(), "ACTIVE");
        row.set(ShowColumns.pluginColumns[2].getName(), "AUTHENTICATION");
        row.set(ShowColumns.pluginColumns[3].getName(), "GPL");
        rows.add(row);

        return new ResultSetHolder("INFORMATION_SCHEMA", ShowColumns.pluginColumns, rows);
    }

    private ResultSetHolder listEvents(AbstractStatement where) throws SqlException {
        ColumnDescriptor[] cols = ShowColumns.eventColumns;
        Vector rows = new Vector();

        return new ResultSetHolder(database, cols, rows);
    }

    private ResultSetHolder listEngines(String db, String mode, AbstractStatement where) throws Exception {
        ColumnDescriptor[] cols = ShowColumns.engineColumns;
        Vector rows = new Vector();

        CatalogConnection addressSpace = catalog;
        // Both tables and views come from the inherited catalog with no schema, or name filter; a
        // null array is skipped rather than treated as an error.
        TableInfo[] tables = addressSpace.getTables(null, null, null);
        TableInfo[] views = addressSpace.getViews(null, null, null);
        int i;

        if (tables != null) {
            for (i = 0; i < tables.length; i++) {
                ResultRow row = new MapRow();
                row.set("NAME", tables[i].getName());
                row.set("ENGINE", "InnoDB");
                row.set("COMMENT", "");

                // The WHERE condition is checked against the NAME value of each finished row, so
                // filtering happens after the row is built.
                if (FilterUtils.accepts(where, row, "NAME")) {
                    rows.add(row);
                }
            }
        }

        if (views != null) {
            for (i = 0; i < views.length; i++) {
                ResultRow row = new MapRow();
                row.set("NAME", views[i].getName());
                row.set("ENGINE", "InnoDB");
                row.set("COMMENT", "");

                if (FilterUtils.accepts(where, row, "NAME")) {
                    rows.add(row);
                }
            }
        }

        return new ResultSetHolder("INFORMATION_SCHEMA", cols, rows);
    }

    /**
     * Returns a list of the tables or views within a database.
     *
     * @param db The database.
     * @param mode The listing mode.
     * @param where The restricting condition (if any).
     *
     * @return The result set holder.
     */
    private ResultSetHolder listTables(String db, String mode,
        AbstractStatement where) throws Exception {
        // The header name depends on the database, e.g. db shop gives the column Tables_in_shop.
        String dbc = "Tables_in_" + db;
        ColumnDescriptor[] cols = ShowColumns.forTables((mode == null) ? false : mode.equalsIgnoreCase("FULL"),
                "TableName", dbc, dbc);

        // All tables and views are fetched first, then the WHERE condition is applied per row on
        // the TableName value.
        Vector rows = listTablesAndViews(db, catalog);

        Vector vector = new Vector();

        for (ResultRow row : (Vector<ResultRow>) rows) {
            if (FilterUtils.accepts(where, row, "TableName")) {
                vector.add(row);
            }
        }

        return new ResultSetHolder("INFORMATION_SCHEMA", cols, vector);
    }

    private ResultSetHolder listTriggers(String searchPattern, AbstractStatement where) throws SqlException {
        ColumnDescriptor[] cols = ShowColumns.indexColumns;
        Vector rows = new Vector();

        return new ResultSetHolder(database, cols, rows);
    }

    private ResultSetHolder listVariables(String mode, AbstractStatement where) throws SqlException {
        ColumnDescriptor[] cols;
        VariableSet properties;
        String[] names;
        Vector v;
        Vector rows;
        String name;
        String value;

        cols = ShowColumns.variableColumns;

        // The mode is passed through to the server to choose which variable set is read.
        properties = server.getVariables(mode);
        names = properties.names();

        v = new Vector();

        FilterUtils.filter(names, where, v);

        rows = new Vector();

        for (int i = 0; i < v.size(); i++) {
            name = (String) v.get(i);
            value = properties.get(name);

            // A name that survived the filter but has a null value is left out of the result.
            if (value != null) {
                ResultRow row = new MapRow();
                row.set("VARIABLE_NAME", name);
                row.set("VALUE", value);
                rows.add(row);
            }
        }

        return new ResultSetHolder("INFORMATION_SCHEMA", cols, rows);
    }

    private ResultSetHolder listSchemaNames() throws SqlException {
        ColumnDescriptor[] cols = ShowColumns.schemaNameColumns;
        Vector rows = new Vector();

        return new ResultSetHolder("", cols, rows);
    }

    private Vector<ResultRow> listTablesAndViews(String db, CatalogConnection as)
        throws Exception {
        // Tables are listed before views; each row carries its schema, name and a TABLE_TYPE of
        // BASE TABLE or VIEW.
        Vector<ResultRow> rows = new Vector<ResultRow>();
        TableInfo[] tables = as.getTables(null, null, null);
        TableInfo[] views = as.getViews(null, null, null);
        int i;

        if (tables != null) {
            for (i = 0; i < tables.length; i++) {
                ResultRow row = new MapRow();
                row.set("SchemaName", tables[i].getSchema());

                row.set("TableName", tables[i].getName());
                row.set("TABLE_TYPE", "BASE TABLE");
                rows.add(row);
            }
        }

        if (views != null) {
            for (i = 0; i < views.length; i++) {
                ResultRow row = new MapRow();
                row.set("SchemaName", views[i].getSchema());
                row.set("TableName", views[i].getName());
                row.set("TABLE_TYPE", "VIEW");
                rows.add(row);
            }
        }

        return rows;
    }

    /**
     * Must be called before execute, because execute reads the statement only from this field.
     */
    public void setRequest(QueryText request) {
        this.request = request;
    }

    public AbstractMarker execute() throws Exception {
        // The request's statement is cast to ShowStatement, so a request of any other statement
        // type fails here with a ClassCastException.
        ShowStatement q = (ShowStatement) request.getStatement();

        // Each kind number selects one list method; for example kind 33 routes to listTables with
        // the current database, mode and WHERE condition.
        switch (q.getKind()) {
        case 2: // SHOW CHARACTER SET
            return listCharsets(q.getWhere());

        case 3: // SHOW COLLATION

            return listCollations(q.getWhere());

        case 4: // SHOW COLUMNS FROM
            return listColumns(database, q.getMode(),
                q.getTableName(), q.getWhere());

        case 39: // SHOW DB DEFINITIONS
            return listDbDefinitions();

        case 10: // SHOW DATABASES
            return listDatabases();
        case 32:
            return listEngines(database, q.getMode(),
                q.getWhere());
        case 15: // SHOW EVENTS
            return listEvents(q.getWhere());

        case 17: // SHOW INDEX FROM
            return listPrimaryKeys(database, q.getTableName());

        case 31: // SHOW PRIVILEGES
            return listUnusedSection(q.getWhere());

        case 12: // SHOW PLUGINS ()
            return listPluginStatus();
        case 38: // SHOW AUTH PLUGINS ()
            return listAuthPlugins();
        case 7: // SHOW PROCEDURE STATUS

            return listRoutines(q.getRoutineSchema(), q.getRoutineName());

        case 35: // SHOW VARIABLES
            return listVariables(q.getMode(),
                q.getWhere());

        case 8: //SHOW CREATE TABLE
            return showCreateTable(q.getTable());

        case 25: // SHOW FUNCTION STATUS
            return listRoutinesBySchema(database,
                q.getWhere());

        case 33: // SHOW TABLES
            return listTables(database, q.getMode(),
                q.getWhere());

        case 34: // SHOW TRIGGERS
            return listTriggers(q.getTableName(), q.getWhere());

        case 36: //SHOW SCHEMA NAMES
            return listSchemaNames();
        // Any kind not listed above is reported to the client as a syntax error rather than
        // returning an empty result.
        default:
            throw ErrorFactory.create(ErrorBuilder.message("Syntax error.")
                                    .code(393220)
                                    .build());
        }
    }

    /**
     * Comparisons on the Db column are rewritten to refer to ROUTINE_SCHEMA.
     */
    class RoutineSchemaRewriter implements RewriteRule {

        @Override
        public boolean matches(Expression expr, Expression aggregation) {
            // Only a BetweenPredicate with a column reference on at least one side qualifies;
            // everything else is left for the rewriter to pass through untouched.
            if (!(expr instanceof BetweenPredicate) ||
                !(((BetweenPredicate) expr).getLeft() instanceof ReferenceNode ||
                    ((BetweenPredicate) expr).getRight() instanceof ReferenceNode)) {
                return false;
            }

            return true;
        }

        @Override
        public Expression rewrite(Expression expr, Expression aggregation) {
            BetweenPredicate search = (BetweenPredicate) expr;

            Expression childExpr1 = search.getLeft();
            Expression childExpr2 = search.getRight();

            // The reference side is replaced only when the predicate's column name matches Db as
            // StringUtils.equalsName compares names; other column references are kept.
            if ((childExpr1 instanceof ReferenceNode) &&
                    StringUtils.equalsName("Db", search.getColumnName())) {
                childExpr1 = new ReferenceNode("ROUTINE_SCHEMA");
            }

            if ((childExpr2 instanceof ReferenceNode) &&
                    StringUtils.equalsName("Db", search.getColumnName())) {
                childExpr2 = new ReferenceNode("ROUTINE_SCHEMA");
            }

            // When neither side changed, the original expression object is returned, so unchanged
            // conditions keep their identity.
            if ((childExpr1 == search.getLeft()) && (childExpr2 == search.getRight())) {
                return expr;
            }

            // A new predicate is built with the original operator and the swapped side, so Db =
            // 'x' becomes ROUTINE_SCHEMA = 'x'.
            return new BetweenPredicate(childExpr1, search.getOperator(), childExpr2);
        }
    }
}
