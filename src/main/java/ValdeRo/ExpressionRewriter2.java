package ValdeRo;

import java.util.List;

/**
 * Rewrite expressions to make sure table/field in expression are correct.
 */
public class ExpressionRewriter2 extends NodeRewriter {
    /**
     * Constructor.
     * @param rewriter specifies the sub rewriters
     * @param errors specifies the collected errors
     */
    public ExpressionRewriter2(NodeRewriter rewriter, List<Exception> errors) {
        super(rewriter, errors);
    }

    /**
     * Recursively rewrite target list and criteria.
     * @param node specifies the SQL node
     * @param context specifies the context for current SELECT node
     * @param scope specifies the rewrite scope
     * @throws Exception is thrown while the nodes are rewritten
     */
    @Override
    public void rewriteNode(ColumnDefault node, RewriteContext context, RewriteScope scope) throws Exception {
        if (node instanceof Node) {
            if (node instanceof BinaryNode) {
                rewriteNode(((BinaryNode) node).getLeft(), context, scope);
                rewriteNode(((BinaryNode) node).getRight(), context, scope);
                return;
            } else {
                QueryNode columnNode = (QueryNode) node;
                new SubqueryRewriter(this, errors, context, scope).rewrite(node);
                if (context == null) {
                    return;
                }
                // find out source table that this column belongs to.
                TableName table = columnNode.getTable();

                if (table == null) {
                    return;
                }

                // temp subqueries are left unchanged
                if (table.isTempSubquery()) {
                    return;
                }

                // resolve table name to its base table.
                TableName tempTable = resolveSelectTable(table, context);
                table = tempTable;
                // resolve all joins
                JoinClause join = tempTable.getJoin();
                while (join != null) {
                    tempTable = resolveSelectTable(join.getTable(), context);
                    if (tempTable != join.getTable()) {
                        table = JoinReplacer.replace(table, join, new JoinClause(join.getJoinType(), tempTable, join.getCondition(),
                                join.getColumns(), join.getAlias()));
                    }
                    join = tempTable.getJoin();
                }
                columnNode.setTable(table);
            }
        } else if (node instanceof UpdateStatement || node instanceof InsertStatement || node instanceof DeleteStatement2) {
            // find out source table that this column belongs to.
            node.setTable(resolveSelectTable(node.getTable(), context));
            Node child = null;
            if (node instanceof UpdateStatement) {
                child = ((UpdateStatement) node).getWhereClause();
            } else if (node instanceof InsertStatement) {
                child = ((InsertStatement) node).getSource();
            } else {
                child = ((DeleteStatement2) node).getWhere();
            }
            if (child != null) {
                rewriteNode(child, context, scope);
            }
        }
    }

    /**
     * Resolve table to real source table.
     * @param table specifies the source table that current field belongs to
     * @param context specifies the context that contains mapping information
     * @return the TableName instance
     * @throws Exception is thrown while the table is resolved
     */
    private TableName resolveSelectTable(TableName table, RewriteContext context) throws Exception {
        if (table.isSubquery()) {
            QueryNode selectQuery = new QueryNode(null);
            selectQuery.setTable(table.getInnerTable());
            selectQuery.setSelectList(new NodeList<SelectItem>());
            rewriteNode(selectQuery, context, RewriteScope.forQuery(selectQuery));
            if (table.getInnerTable() != selectQuery.getTable()) {
                table = TableName.builder(null, null, table.getName()).alias(table.getAlias())
                        .join(table.getJoin()).innerTable(selectQuery.getTable()).condition((Node) null)
                        .hint((TableHint) null).build();
            }
        } else if (table.isPhysical()
                || (table.getSchema() != null && table.getCatalog() != null)) {
            // table is physical table, or has schema and catalog.
            return table;
        } else {
            // fill in missing schema and catalog from the context
            String schema = table.getSchema();
            String catalog = table.getCatalog();
            if (schema == null) {
                schema = context.getSchema();
            }
            if (catalog == null) {
                catalog = context.getCatalog();
            }
            table = TableName.builder(schema, catalog, table.getName())
                    .alias(table.getAlias())
                    .join(table.getJoin()).build();
        }

        return table;
    }
}
