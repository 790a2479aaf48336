/*
 * Checks that each column reference in a SELECT query names a column some source can supply, and
 * throws "Unknown column" otherwise. visitQuery rebuilds the shared tables list by passing each
 * FROM table through two walkers. It then walks every clause's expressions down to reference
 * nodes. A reference is accepted without checks when any table is dynamic or a candidate table has
 * unresolved columns; otherwise it must match a nested query's result column. Unqualified ORDER BY
 * and GROUP BY references may also match select-list columns. The remaining visitor callbacks do
 * nothing.
 */
package ValdeRo;

final class ColumnResolver implements Visitor2 {
    /**
     * Filled by both walkers and cleared at the start of each visitQuery; resolveColumnRef reads
     * it.
     */
    private final ColumnDefinitions<TableName> tables;
    private final TableWalker queryWalker;
    private final TableWalker joinWalker;

    public ColumnResolver() throws Exception {
        tables = new ColumnDefinitions<TableName>();
        queryWalker = new TableWalker(tables, new NestedQueryFlattener());
        joinWalker = new TableWalker(tables, new SimpleTableFlattener());
    }

    /** The columns of a source of rows that names are resolved against, or null (see the constructor below). */
    private ColumnMapping mapping;

    /**
     * Creates a resolver of column names against the columns of a source of rows (a result that
     * a query evaluated by the driver reads).
     *
     * @param columns the columns of the source
     */
    public ColumnResolver(ColumnInfo[] columns) throws Exception {
        this();
        mapping = new ColumnMapping(columns);
    }

    /** Returns the columns that names are resolved against, by name (none when it was made without). */
    /**
     * Lists the tables of a query's FROM clause (its tables, their joins and the tables of its
     * join list) flattened by a rule: each table the rule takes is listed as the rule makes it,
     * a nested join the rule descends into is listed by its tables.
     *
     * @param select the query
     * @param rule the rule
     * @return the tables, in their order
     */
    public static ColumnDefinitions<TableName> resolveColumns(SelectStatement select, NullCheck rule) {
        ColumnDefinitions<TableName> tables = new ColumnDefinitions<TableName>();
        TableWalker walker = new TableWalker(tables, rule);
        // Join tables are visited after the FROM tables, so they follow them in the result; a null
        // join list is skipped.
        for (TableName t : select.getTables()) {
            walker.visit(t);
        }
        if (select.getJoins() != null) {
            for (JoinClause j : select.getJoins()) {
                walker.visit(j.getTable());
            }
        }
        return tables;
    }

    /**
     * Builds an empty mapping on first use when none was given, so this never returns null.
     */
    public ColumnMapping getMapping() {
        if (mapping == null)
            mapping = new ColumnMapping(new ColumnInfo[0]);
        return mapping;
    }

    @Override
    public void visitTable(TableName node) throws SqlException {
    }

    @Override
    public void visitQuery(ColumnDefault node) throws SqlException {
        if (!(node instanceof SelectQuery))
            return;

        SelectQuery query = (SelectQuery) node;
        ColumnDefinitions<TableName> queryTables = query.getTables();
        // Cleared so tables from a previously visited query cannot satisfy this query's
        // references.
        tables.clear();

        for (TableName table : queryTables) {
            try {
                table.accept(queryWalker);
                table.accept(joinWalker);
            } catch (Exception e) {
                throw SqlErrors.create(StringUtils.getMessage(e));
            }
        }

        // The select list is passed to every check so that ORDER BY and GROUP BY may fall back on
        // its names. GROUP BY and ORDER BY entries that are not Nodes are skipped.
        for (Node column : query.getColumns()) {
            checkSource(column, ClauseType.COLUMNS, query.getColumns());
        }

        if (query.getWhereClause() != null) {
            checkSource(query.getWhereClause(), ClauseType.CRITERIA, query.getColumns());
        }

        if (query.getGroupBy() != null) {
            for (Expression expr : query.getGroupBy()) {
                if (expr instanceof Node) {
                    checkSource((Node) expr, ClauseType.GROUPBY, query.getColumns());
                }
            }
        }

        if (query.getHavingClause() != null) {
            checkSource(query.getHavingClause(), ClauseType.CRITERIA, query.getColumns());
        }

        if (query.getOrderBy() != null) {
            for (TableItem orderBy : query.getOrderBy()) {
                if (orderBy.getExpression() instanceof Node) {
                    checkSource((Node) orderBy.getExpression(), ClauseType.ORDERBY, query.getColumns());
                }
            }
        }
    }

    /**
     * Function arguments and both operands are checked recursively, NULL literals are accepted,
     * and reference nodes are resolved. Other node kinds are not checked.
     */
    private void checkSource(Node node, ClauseType clause, ColumnDefinitions<Node> columns) throws SqlException {
        if (node instanceof FunctionCall) {
            for (Expression expr : ((FunctionCall) node).getArguments()) {
                checkExpression(expr, clause, columns);
            }
        } else if (node instanceof OperatorNode) {
            OperatorNode operatorNode = (OperatorNode) node;
            checkExpression(operatorNode.getLeftOperand(), clause, columns);
            checkExpression(operatorNode.getRightOperand(), clause, columns);
        } else if (node instanceof NullLiteral) {
        } else if (node instanceof ReferenceNode) {
            resolveColumnRef((ReferenceNode) node, clause, columns);
        }
    }

    private void checkSource(AbstractStatement condition, ClauseType clause, ColumnDefinitions<Node> columns) throws SqlException {
        checkExpression(condition, clause, columns);
    }

    /**
     * Recurses into both sides of binary and BETWEEN predicates and of operator arguments; other
     * predicates pass unchecked.
     */
    private void checkExpression(Expression expr, ClauseType clause, ColumnDefinitions<Node> columns) throws SqlException {
        if (expr instanceof Node) {
            checkSource((Node) expr, clause, columns);
        } else if (expr instanceof AbstractStatement) {
            if (expr instanceof BinaryPredicate) {
                checkExpression(((BinaryPredicate) expr).getLeft(), clause, columns);
                checkExpression(((BinaryPredicate) expr).getRight(), clause, columns);
            } else if (expr instanceof BetweenPredicate) {
                checkExpression(((BetweenPredicate) expr).getLeftExpression(), clause, columns);
                checkExpression(((BetweenPredicate) expr).getRightExpression(), clause, columns);
            }
        } else if (expr instanceof OperatorArgs) {
            OperatorArgs operatorArgs = (OperatorArgs) expr;
            checkExpression(operatorArgs.getLeftArgument(), clause, columns);
            checkExpression(operatorArgs.getRightArgument(), clause, columns);
        }
    }

    private void resolveColumnRef(ReferenceNode columnRef, ClauseType clause, ColumnDefinitions<Node> columns) throws SqlException {
        ColumnDefinitions<TableName> candidateTables = new ColumnDefinitions<TableName>();

        // A single dynamic table anywhere in the query makes every reference acceptable.
        for (TableName table : tables) {
            if (table.isDynamic()) {
                return;
            }
        }

        // A qualified reference such as t.col narrows candidates to tables named t, ignoring case;
        // an unqualified one searches all tables.
        if (columnRef.getTable() != null) {
            Filters.collect(tables, candidateTables, new TableNameMatcher<TableName>(columnRef.getTable().getName()));
        } else {
            candidateTables = tables;
        }

        ColumnDefinitions<Node> matches = new ColumnDefinitions<Node>();

        for (TableName table : candidateTables) {
            // A candidate with unresolved columns accepts the reference outright. Candidates
            // without a query have no column list here and are skipped.
            if (table.hasUnresolvedColumns()) {
                return;
            }

            if (!table.hasQuery()) {
                continue;
            }

            ColumnDefinitions<Node> resultColumns = table.getQuery().getColumns();
            // The first table yielding any match ends the search.
            Filters.collect(resultColumns, matches, new ColumnNameMatcher<Node>(columnRef.getColumnName()));

            if (matches.size() > 0) {
                return;
            }
        }

        // Only unqualified ORDER BY or GROUP BY references fall back to select-list names, so
        // ORDER BY x can match an alias x.
        if ((clause == ClauseType.ORDERBY || clause == ClauseType.GROUPBY) && columnRef.getTable() == null) {
            Filters.collect(columns, matches, new ColumnNameMatcher<Node>(columnRef.getColumnName()));
            if (matches.size() > 0) {
                return;
            }
        }

        // For example, WHERE c.y with no table named c leaves no candidates and reaches this
        // error.
        throw SqlErrors.create("Unknown column '{0}'.", columnRef.getName());
    }

    @Override
    public void visitColumn(Node node) throws SqlException {
    }

    @Override
    public void visitExpression(AbstractStatement node) throws SqlException {
    }

    @Override
    public void visitFunction(FunctionNode node) throws SqlException {
    }

    /**
     * Returns 0 for a match and -1 otherwise. Names compare ignoring case, and a NullLiteral
     * column matches any name.
     */
    final class ColumnNameMatcher<T extends Node> implements Matcher<T> {
        private final String columnName;

        public ColumnNameMatcher(String columnname) {
            columnName = columnname;
        }

        @Override
        public int match(T column) {
            if (null == column)
                return -1;

            if (StringUtils.equalsIgnoreCase(columnName, column.getName())) {
                return 0;
            }

            if (column instanceof NullLiteral) {
                return 0;
            }

            return -1;
        }
    }

    /**
     * Returns 0 when the table name equals the wanted one ignoring case, and -1 otherwise,
     * including for null.
     */
    class TableNameMatcher<T extends TableName> implements Matcher<T> {
        private final String tableName;

        public TableNameMatcher(String tableName) {
            this.tableName = tableName;
        }

        @Override
        public int match(T table) {
            if (null == table)
                return -1;

            if (StringUtils.equalsIgnoreCase(tableName, table.getName())) {
                return 0;
            }

            return -1;
        }
    }

    /**
     * Rule of joinWalker. Plain tables, table-valued functions and pivots are rebuilt as a plain
     * table reference carrying the original name as alias, while nested joins are descended into.
     */
    class SimpleTableFlattener implements NullCheck {
        @Override
        public TableName flatten(TableName table, TableKind type) {
            return TableName.forTable(null, null, table.getTableName()).withAlias(table.getName()).build();
        }

        @Override
        public boolean canFlatten(TableName table, TableKind tableType) {
            return TableKind.SimpleTable == tableType || TableKind.TVF == tableType || TableKind.Pivot == tableType;
        }

        @Override
        public boolean shouldDescend(TableName table, TableKind tableType) {
            if (tableType == TableKind.NestedJoin) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Rule of queryWalker. It flattens nested queries, and nested joins whose chain of joined
     * parents reaches a table with a query before a non-joined or isolated parent.
     */
    class NestedQueryFlattener implements NullCheck {
        @Override
        public TableName flatten(TableName table, TableKind type) {
            // For a joined table, the nearest ancestor with a query along an unbroken joined chain
            // supplies the query; otherwise the table's own query is used, under the table's name.
            if (table.isJoined()) {
                TableName parent = table.getParent();
                while (parent != null) {
                    if (parent.hasQuery()) {
                        return TableName.forQuery(parent.getQuery()).withName(table.getName()).build();
                    }

                    if (!parent.isJoined()) {
                        break;
                    }

                    parent = parent.getParent();
                }
            }

            return TableName.forQuery(table.getQuery()).withName(table.getName()).build();
        }

        @Override
        public boolean canFlatten(TableName table, TableKind tableType) {
            if (TableKind.NestedQuery == tableType) {
                return true;
            }

            if (TableKind.NestedJoin == tableType) {
                TableName parent = table.getParent();
                while (null != parent) {
                    if (parent.hasQuery()) {
                        return true;
                    }

                    if (!parent.isJoined() || parent.isIsolated()) {
                        return false;
                    }

                    parent = parent.getParent();
                }
            }

            return false;
        }

        @Override
        public boolean shouldDescend(TableName table, TableKind tableType) {
            if (TableKind.NestedJoin == tableType) {
                return true;
            } else {
                return false;
            }
        }
    }
}
