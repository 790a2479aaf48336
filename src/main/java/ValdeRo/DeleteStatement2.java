/*
 * Holds a parsed DELETE statement: its table, an optional RETURNING clause, and either a plain
 * WHERE condition or a whole WHERE EXISTS query. The parsing constructor reads the table first,
 * then looks ahead two tokens to choose between the two WHERE forms. Visitors see the table, then
 * the condition, then the WHERE EXISTS query. Cloning copies each part deeply.
 */
package ValdeRo;

public class DeleteStatement2 extends QueryNode {
    /**
     * Set only for the WHERE EXISTS form; otherwise condition holds the WHERE clause.
     */
    private Node whereClause;
    private AbstractStatement condition;
    private ReturningClause returning;

    @Override
    public void accept(Visitor2 v) throws Exception {
        v.visitTable(this.table);
        // The condition is passed even when it is null.
        v.visitCondition(condition);
        if (this.whereClause != null) {
            whereClause.accept(v);
        }
    }

    public ReturningClause getReturning() {
        return returning;
    }

    /** Sets the RETURNING clause. */
    public void setReturning(ReturningClause returning) {
        this.returning = returning;
    }

    @Override
    public AbstractStatement getCondition() {
        return condition;
    }

    @Override
    public void setCondition(AbstractStatement conditionHolder) {
        this.condition = conditionHolder;
    }

    @Override
    public void addCondition(AbstractStatement newCondition) {
        // Further conditions are joined with AND; for example, existing a=1 plus b=2 becomes (a=1
        // AND b=2).
        if (this.condition == null) {
            this.condition = newCondition;
        }
        else {
            this.condition = new BinaryPredicate(this.condition, LogicalOperator.And, newCondition);
        }
    }

    public DeleteStatement2(SqlEscaper escaper) {
        super(escaper);
    }

    public DeleteStatement2(TokenStream stream, SqlEscaper escaper) throws Exception {
        super(escaper);

        stream.consume("DELETE");
        this.parseFrom(stream);

        // If we have a DELETE WHERE EXISTS, we should parse the WHERE statement using the full NodeParser
        int copy = stream.position();
        if (stream.next().is("WHERE") && stream.next().is("EXISTS")) {
            this.whereClause = NodeParser.parseQuery(stream, escaper);
        } else {
            stream.reset(copy);
            this.condition = NodeParser.parseWhere(stream, this);
            NodeParser.parseTrailingClauses(this, stream);
        }
    }

    public Node getWhereClause() {
        return whereClause;
    }

    /**
     * Returns the query of a WHERE EXISTS clause, or null (same as getWhereClause).
     */
    public Node getWhere() {
        return whereClause;
    }

    public void setWhereClause(Node whereClause) {
        this.whereClause = whereClause;
    }

    /**
     * Sets the condition of the statement (its WHERE clause, same as setCondition).
     */
    public void setWhere(AbstractStatement condition) {
        setCondition(condition);
    }

    @Override
    public Object clone(){
        // The escaper is left null here and copyFrom fills in the rest.
        DeleteStatement2 copy = new DeleteStatement2(null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(QueryNode queryNode) {
        super.copyFrom(queryNode);
        DeleteStatement2 copySrc = (DeleteStatement2)queryNode;
        // Each part is cloned, so the copy and the source share no mutable clause objects.
        this.whereClause = copySrc.whereClause == null ? null : (Node)copySrc.whereClause.clone();
        this.condition = copySrc.condition == null ? null : (AbstractStatement)copySrc.condition.clone();
        this.returning = copySrc.returning == null ? null : (ReturningClause)copySrc.returning.clone();
    }

    private void parseFrom(TokenStream stream) throws Exception {
        // FROM is optional, so both "DELETE FROM t" and "DELETE t" parse.
        if(stream.peek().is("FROM")) {
            stream.expect("FROM");
        }

        TableName tbl = NodeParser.parseTableName(stream, escaper);
        if(StringUtils.isNullOrEmpty(tbl.getName()))
            throw stream.error(Messages.localize("Expected table name but statement ended prematurely."));

        this.tableName = tbl.getName();
        this.table = TableName.of(tbl.getCatalog(), tbl.getSchema(), this.tableName).normalize();
        // RETURNING is parsed right after the table name and before any WHERE.
        this.returning = NodeParser.parseReturning(stream, this);
    }
}
