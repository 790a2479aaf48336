/*
 * Holds one CREATE VIEW statement: its view name, an optional list of column names, the defining
 * query and the LOCAL, DERIVED and replace flags. The stream constructor fills it by parsing
 * tokens in parseDefinition. The document-only constructor leaves it empty so setters or copyFrom
 * can fill it. clone builds an empty instance and then copies state into it through copyFrom,
 * which first lets the base class copy its own part.
 */
package ValdeRo;

public class CreateViewStatement extends ColumnDefault {
	private boolean local = false;    
	private boolean derived = false;    
	private boolean replace = false;
    private ColumnDefinitions<Node> columns = null;
    private QueryExpression query = null;

    public CreateViewStatement(TokenStream stream, SqlTextVisitor doc) throws Exception {
        super(doc);
        parseDefinition(stream);
    }

    public CreateViewStatement(SqlTextVisitor doc) {
        super(doc);
    }
    
    public void setQuery(QueryExpression query) {
    	this.query = query;
    }
    
    /** Sets whether the view replaces one of the same name (CREATE OR REPLACE). */
    public void setReplace(boolean replace) {
    	this.replace = replace;
    }

    /** Sets the name of the view. */
    public void setName(String name) {
    	// All three name fields are set together so that name, rawName and the parsed tableName
    	// always describe the same view.
    	this.name = name;
    	this.rawName = name;
    	this.tableName = TableName.of(name);
    }

    public void setLocal(boolean local) {
    	this.local = local;
    }
    
    private void parseDefinition(TokenStream tokens) throws Exception {
			
		// The leading keyword is consumed without being checked, so the stream must already stand
		// on the statement's first token.
		tokens.next();
			
		Token nextToken = tokens.peek();
		// Only one of LOCAL and DERIVED is looked for, so a statement naming both fails at the
		// VIEW expectation.
		if (nextToken.is("LOCAL")) {
			tokens.next();
			this.local = true;
		}
		else if (nextToken.is("DERIVED")) {
			tokens.next();
			this.derived = true;
		}			
			
		tokens.expect("VIEW");

		this.tableName = Parser.parseTableName(tokens, this.document);
		this.name = tableName.getName();
		
		// The column list is optional and is parsed only when a left parenthesis follows the name;
		// otherwise columns stays null.
		if (tokens.peek().equals(Token.LEFT_PAREN)) {
		   tokens.next();
			   this.columns = Parser.parseColumnList(tokens, this);
		   tokens.expect(Token.RIGHT_PAREN.text);
		}

		tokens.expect("AS");

		this.query = Parser.parseQuery(tokens, this.document);
    }
    
    @Override
	public void accept(Visitor2 ctx) throws Exception {
		
	}
    
    @Override
    public Object clone() {
    	// The non-parsing constructor is used so that no tokens are read; every field then comes
    	// from copyFrom.
    	CreateViewStatement cloned = new CreateViewStatement((SqlTextVisitor) null);
    	cloned.copyFrom(this);
    	
    	return cloned;
    }

    @Override
	public ColumnDefinitions<Node> getColumns() {
        return columns;
    }
    
    public QueryExpression getQuery() {
    	return query;
    }    
    
    public boolean isLocal() {
    	return local;
    }
    
    public boolean isDerived() {
    	return derived;
    }
    
	@Override
	protected void copyFrom(ColumnDefault clone) {
		super.copyFrom(clone);
		
		CreateViewStatement cloned = (CreateViewStatement) clone;
		
		// Only references are assigned, so the clone and the source share the same column list and
		// query objects.
		this.columns = cloned.getColumns();
        this.query = cloned.getQuery();
        this.local = cloned.isLocal();
        this.derived = cloned.isDerived();
	}  
}
