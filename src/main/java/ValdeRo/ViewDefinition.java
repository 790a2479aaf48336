/*
 * Holds a parsed view definition of the form [LOCAL|DERIVED] VIEW name [(columns)] AS query. The
 * parsing constructor reads the view name into table and tableName, the optional column list and
 * the defining query. Visitors see nothing, and clones share the column list and the query with
 * their source.
 */
package ValdeRo;

public class ViewDefinition extends QueryNode {
    private ColumnDefinitions<Node> columns = null;
    private boolean local;
    private boolean derived;
    private Node query = null;

    /**
     * Used only by clone.
     */
    private ViewDefinition(SqlEscaper escaper) {
        super(escaper);
    }

    public ViewDefinition(TokenStream stream, SqlEscaper escaper) throws Exception {
        super(escaper);
        this.parse(stream);
    }

    private void parse(TokenStream stream) throws Exception {
        Token current = stream.peek();
        // LOCAL and DERIVED exclude each other; at most one is read before VIEW.
        if(current.is("LOCAL")) {
            this.local = true;
            stream.next();
        }
        else if(current.is("DERIVED")) {
            this.derived = true;
            stream.next();
        }

        stream.expect("VIEW");

        this.table = NodeParser.parseObjectName(stream, this.escaper);
        this.tableName = this.table.getName();

        if(stream.peek().equals(Token.OPEN_PAREN)) {
            stream.next();
            this.columns = NodeParser.parseColumnList(stream, this);
            stream.expect(Token.CLOSE_PAREN.text);
        }

        stream.expect("AS");

        this.query = NodeParser.parseQuery(stream, this.escaper);
    }

    @Override
    public void accept(Visitor2 v) throws Exception {
        // Nothing is visited for a view definition.
    }

    @Override
    public Object clone(){
        ViewDefinition copy = new ViewDefinition(this.escaper);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(QueryNode queryNode) {
        super.copyFrom(queryNode);
        ViewDefinition copySrc = (ViewDefinition)queryNode;

        // The column list and the query are copied by reference, so the clone and the source share
        // the same objects.
        this.columns = copySrc.getColumns();
        this.local = copySrc.isLocal();
        this.derived = copySrc.isDerived();
        this.query = copySrc.getQuery();
    }

    @Override
    public ColumnDefinitions<Node> getColumns() {
        return columns;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isDerived() {
        return derived;
    }

    public Node getQuery() {
        return query;
    }
}
