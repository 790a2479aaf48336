/*
 * Visitor that gathers the parts of an INFORMATION_SCHEMA lookup: the qualified table reference
 * with its enclosing query, plus literal TABLE_NAME and TABLE_SCHEMA filters taken from between
 * predicates. A later visit can overwrite an earlier find, so the last match wins. isComplete
 * reports whether all four parts were seen.
 */
package ValdeRo;

final class SchemaInfoCollector implements Visitor2
{
    private LiteralValue schemaFilter;
    private LiteralValue tableFilter;
    private TableName tableRef;
    private Node query;

    @Override
    public void visitTableName(TableName tableName)
        throws SqlException
    {
        // This table and the FROM table of its parent's query must both carry the
        // INFORMATION_SCHEMA qualifier, compared case-insensitively, and only a simple FROM table
        // is recorded.
        if (!StringUtils.equalsNoCase ("INFORMATION_SCHEMA", tableName.getQualifier())) return;
        if (!tableName.hasParent()) return;

        TableName tableName2 = tableName.getParent();
        if (!tableName2.hasQuery()) return;

        Node table = tableName2.getQuery();
        TableName tableName3 = table.getFromTable();
        if (!StringUtils.equalsNoCase ("INFORMATION_SCHEMA", tableName3.getQualifier())) return;
        if (tableName3.isSimple())
        {
            this.tableRef = tableName;
            this.query = table;
        }
    }

    @Override
    public void visitColumnDefault(ColumnDefault columnDefault)
        throws SqlException
    {
    }

    @Override
    public void visitTableReference(TableReference namedTableRef)
        throws SqlException
    {
    }

    @Override
    public void visitStatement(AbstractStatement node)
        throws SqlException
    {
        if (!(node instanceof BetweenPredicate))
            return;

        BetweenPredicate brp = (BetweenPredicate)node;
        // A filter is kept only when the right side is a literal; a column or expression there
        // leaves the filter unset.
        if (StringUtils.equalsNoCase ("TABLE_NAME", brp.getColumnName()) && brp.getRight().isLiteral())
        {
            this.tableFilter = brp.getRight().getLiteral();
            return;
        }
        if (StringUtils.equalsNoCase ("TABLE_SCHEMA", brp.getColumnName()) && brp.getRight().isLiteral())
        {
            this.schemaFilter = brp.getRight().getLiteral();
            return;
        }
    }

    @Override
    public void visitClause(ClauseNode node)
        throws SqlException
    {
        //nothing to do here
    }

    public boolean isComplete()
    {
        return (this.tableRef != null) && (this.query != null) && (this.tableFilter != null) && (this.schemaFilter != null);
    }

    public LiteralValue getTableFilter()
    {
        return this.tableFilter;
    }

    public LiteralValue getSchemaFilter()
    {
        return this.schemaFilter;
    }

    public TableName getTable()
    {
        return this.tableRef;
    }
}
